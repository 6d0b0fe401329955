/*
 * Event that asks for one or more Android permissions, carrying a message resource id and a Type.
 * A static table maps each Type to a string resource that explains why the permission is needed.
 */
package syvonor.imagedownloaderpro.event;

import syvonor.imagedownloaderpro.R;

import java.util.HashMap;

public class RequestPermissionEvent {
    public enum Type {WALLPAPER, SHARE, DOWNLOAD}

    /**
     * Filled once in the static block with one entry for each of the three Type constants.
     */
    private static final HashMap<Type, Integer> messageIds = new HashMap<>();
    static {
        messageIds.put(Type.WALLPAPER,R.string.permission_wallpaper);
        messageIds.put(Type.SHARE, R.string.permission_share_button);
        messageIds.put(Type.DOWNLOAD, R.string.permission_download);
    }

    /**
     * Returns null for a null type, because the table has no null key.
     */
    public static Integer getMessageId(Type type) {
        return messageIds.get(type);
    }

    private String[] permissions;
    private int messageId;
    private Type type;

    /**
     * Wraps the single permission in a one-element array, so getPermissions always returns an
     * array.
     */
    public RequestPermissionEvent(String permission, int messageId, Type type) {
        this(new String []{permission},messageId,type);
    }

    public RequestPermissionEvent(String[] permissions, int messageId, Type type) {
        this.permissions = permissions;
        this.messageId = messageId;
        this.type = type;
    }

    public String[] getPermissions () {
        return this.permissions;
    }

    /**
     * The value follows the declaration order of Type, so reordering the constants changes it.
     */
    public int getTypeOrdinal(){ return type.ordinal(); }
}
