/*
 * Holds every filter choice for one image search, starting from an empty query and each enum's
 * unfiltered constant. The constructor reads the device locale and the saved safe-search setting
 * from the given Context, and toString joins all fields into one line.
 */
package syvonor.imagedownloaderpro.search;

import android.content.Context;

import syvonor.imagedownloaderpro.SettingsPreferences;

import java.io.Serializable;
import java.util.Locale;

public class SearchOption implements Serializable {

    public String query = "";
    public SearchType searchType = SearchType.ANY_TYPE;
    public SearchColor color = SearchColor.ANY_COLOR;
    public SearchSize size = SearchSize.ANY_SIZE;
    public SearchTime time = SearchTime.ANY_TIME;
    public SearchLicense license = SearchLicense.NOT_FILTERED_BY_LICENSE;

    public String similarSearchHint = "";
    public boolean safeSearchEnabled = true;
    /**
     * Field initializers run before the constructor body, which always replaces this value with
     * the device locale.
     */
    public Locale locale = Locale.JAPANESE;

    @Override
    public String toString(){
        return "Query: " + query +
                " SearchType: " + searchType.name() +
                " SearchColor: " + color.name() +
                " SearchSize: " + size.name() +
                " SearchTimer: " + time.name() +
                " SearchLicense: " + license.name() +
                " SimilarSearchHint: " + similarSearchHint +
                " isSafeSearchEnabled: " + safeSearchEnabled +
                " Locale: " + locale.toString();
    }

    /**
     * The Context is read only here and never stored, so every field remains Serializable.
     */
    public SearchOption(Context context) {
        locale = context.getResources().getConfiguration().locale;
        safeSearchEnabled = SettingsPreferences.isSafeSearchEnabled(context);
    }

}
