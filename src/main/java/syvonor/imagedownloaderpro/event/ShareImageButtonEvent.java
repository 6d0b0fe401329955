/*
 * Event carrying one search result and a flag. The flag tells the receiver whether the image
 * should be shared.
 */
package syvonor.imagedownloaderpro.event;

import syvonor.imagedownloaderpro.api.GoogleSearchResult;

public class ShareImageButtonEvent {
    private GoogleSearchResult searchResult;
    /**
     * Exposed through getShare; the receiver uses it to choose between sharing and the other
     * action on the result.
     */
    private boolean share;
    public ShareImageButtonEvent(GoogleSearchResult searchResult, boolean share) {
        this.searchResult = searchResult;
        this.share = share;
    }
    public GoogleSearchResult getSearchResult() {
        return searchResult;
    }
    public boolean getShare(){return this.share;}
}
