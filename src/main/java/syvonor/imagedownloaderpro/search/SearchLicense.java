/*
 * Lists the license filter choices, each holding a label string resource id and a filter token
 * from getParam; all non-default tokens share the "sur:" key.
 */
package syvonor.imagedownloaderpro.search;

import syvonor.imagedownloaderpro.R;

public enum SearchLicense {
    /**
     * The default choice; its token is empty, unlike the others.
     */
    NOT_FILTERED_BY_LICENSE(R.string.not_filtered_by_license, ""),
    LABELED_FOR_REUSE_WITH_MODIFICATION(R.string.labeled_for_reuse_with_modification, "sur:fmc"),
    LABELED_FOR_REUSE(R.string.labeled_for_reuse, "sur:fc"),
    LABELED_FOR_NONCOMMERCIAL_REUSE_WITH_MODIFICATION(R.string.labeled_for_noncommercial_reuse_with_modification, "sur:fm"),
    LABELED_FOR_NONCOMMERCIAL_REUSE(R.string.labeled_for_noncommercial_reuse, "sur:f");

    private int labelResId;
    private String param;

    SearchLicense(int labelResId, String param){
        this.labelResId = labelResId;
        this.param = param;
    }

    public String getParam(){
        return param;
    }
}
