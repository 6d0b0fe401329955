/*
 * Maps each recency choice to a label string resource and a "qdr:" filter token; ANY_TIME holds an
 * empty token.
 */
package syvonor.imagedownloaderpro.search;

import android.content.res.Resources;

import syvonor.imagedownloaderpro.R;

public enum SearchTime {
    ANY_TIME(R.string.any_time, ""),
    PAST_24_HOURS(R.string.past_24_hours, "qdr:d"),
    PAST_WEEK(R.string.past_week, "qdr:w");

    private int labelResId;
    private final String param;

    SearchTime(int labelResId, String param){
        this.labelResId = labelResId;
        this.param = param;
    }

    /**
     * Looks up the label in the caller's Resources, so it follows that Resources' current locale.
     */
    public String getLabel(Resources res){
        return res.getString(labelResId);
    }

    public String getParam(){
        return param;
    }
}
