package syvonor.imagedownloaderpro.model;

/**
 * Field names match the keys of the search result JSON.
 */
public class GoogleSearchApiResponse {
    /**
     * Every field is a String, including the width and height, so callers must parse them.
     */
    public String id;
    // original image URL
    public String ou;
    // thumbnail URL
    public String tu;

    // image type
    public String ity;
    // original width
    public String ow;
    // original height
    public String oh;
    // page title
    public String pt;
    // referrer URL
    public String ru;

}
