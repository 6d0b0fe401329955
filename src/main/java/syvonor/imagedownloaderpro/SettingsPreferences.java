package syvonor.imagedownloaderpro;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the values of the settings screen (R.xml.preferences).
 */
public class SettingsPreferences {
    public static boolean isSafeSearchEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_safe_search", true);
    }
}
