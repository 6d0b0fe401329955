/*
 * Maps each size choice to a label string resource and an "isz:" filter token; getLabel resolves
 * the label through the passed Resources.
 */
package syvonor.imagedownloaderpro.search;

import android.content.res.Resources;

import syvonor.imagedownloaderpro.R;

public enum SearchSize {
    ANY_SIZE(R.string.any_size, ""),
    LARGE(R.string.large, "isz:l"),
    MEDIUM(R.string.medium, "isz:m"),
    ICON(R.string.icon, "isz:i");

    /**
     * Not private, so other code in this package can read it directly.
     */
    int labelResId;
    private final String param;

    SearchSize(int labelResId, String param){
        this.labelResId = labelResId;
        this.param = param;
    }

    public String getLabel(Resources res){
        return res.getString(labelResId);
    }

    public String getParam(){
        return param;
    }
}
