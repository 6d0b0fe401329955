/*
 * Pairs each color choice with a label string resource and an "ic:" filter token; getLabel
 * resolves the label, getParam returns the token.
 */
package syvonor.imagedownloaderpro.search;

import android.content.res.Resources;

import syvonor.imagedownloaderpro.R;

public enum SearchColor {
    /**
     * The default carries an empty token instead of a key:value pair.
     */
    ANY_COLOR(R.string.any_color, ""),
    FULL_COLOR(R.string.full_color, "ic:color"),
    BLACK_AND_WHITE(R.string.black_and_white, "ic:gray"),
    TRANSPARENT(R.string.transparent, "ic:trans");

    private int labelResId;
    private String param;

    SearchColor(int labelResId, String param){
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
