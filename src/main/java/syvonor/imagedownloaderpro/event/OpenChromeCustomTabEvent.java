/*
 * Event object that carries a single Uri, which it stores as given and returns unchanged through
 * its getter.
 */
package syvonor.imagedownloaderpro.event;

import android.net.Uri;

public class OpenChromeCustomTabEvent {
    private Uri uri;

    public OpenChromeCustomTabEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
