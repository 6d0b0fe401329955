package syvonor.imagedownloaderpro.event;

import syvonor.imagedownloaderpro.R;

import java.util.HashMap;

/**
 * Event asking for runtime permissions. The type selects the message string and is passed on as
 * its ordinal.
 */
public class RequestPermissionEvent {
    public enum Num {WALLPAPER, SHARE, DOWNLOAD}

    private static final HashMap<Num, Integer> messageIds = new HashMap<>();
    static {
        messageIds.put(Num.WALLPAPER,R.string.permission_wallpaper);
        messageIds.put(Num.SHARE, R.string.permission_share_button);
        messageIds.put(Num.DOWNLOAD, R.string.permission_download);
    }

    /**
     * Returns null when the type has no entry in the table.
     */
    public static Integer getMessageId(Num type) {
        return messageIds.get(type);
    }

    private String[] permissions;
    private int requestCode;
    private Num type;

    /**
     * Wraps a single permission into a one-element array.
     */
    public RequestPermissionEvent(String permission, int requestCode, Num type) {
        this(new String []{permission},requestCode,type);
    }

    public RequestPermissionEvent(String[] permissions, int requestCode, Num type) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.type = type;
    }

    public String[] getPermissions () {
        return this.permissions;
    }

    /**
     * The value follows the declaration order of Num, so reordering the constants changes it.
     */
    public int getTypeOrdinal(){ return type.ordinal(); }
}
