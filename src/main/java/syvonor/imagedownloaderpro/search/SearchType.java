/*
 * Maps each image type choice to a label string resource and an "itp:" filter token; getLabel
 * resolves the label against the given Resources, and getParam returns the token.
 */
package syvonor.imagedownloaderpro.search;

import android.content.res.Resources;

import syvonor.imagedownloaderpro.R;

public enum SearchType {
    /**
     * The empty token marks the default, unlike the key:value tokens below.
     */
    ANY_TYPE(R.string.any_type, ""),
    FACE(R.string.face, "itp:face"),
    PHOTO(R.string.photo, "itp:photo"),
    CLIP_ART(R.string.clip_art, "itp:clipart"),
    LINE_DRAWING(R.string.line_drawing, "itp:lineart"),
    ANIMATED(R.string.animated, "itp:animated");

    private int labelResId;
    private String param;

    SearchType(int labelResId, String param){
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
