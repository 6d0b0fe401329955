/*
 * Hands an image write to a worker thread. newIntent packs the target file, the search result and
 * the full-image flag into extras. onHandleIntent, which IntentService runs off the main thread,
 * unpacks them by the same keys and passes them to ImageUtil.writeImageFile. A failed write is
 * reported with a toast posted back to the main looper.
 */
package syvonor.imagedownloaderpro;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import syvonor.imagedownloaderpro.api.GoogleSearchResult;
import syvonor.imagedownloaderpro.util.ImageUtil;

import java.io.File;
import java.io.IOException;

/**
 * Writes the image of a search result to a file, away from the main thread.
 */
public class DownloadImageIntentService extends IntentService {
    public static Intent newIntent(Context context, File file, GoogleSearchResult searchResult, boolean fullImage) {
        Intent intent = new Intent(context, DownloadImageIntentService.class);
        intent.putExtra("file", file);
        intent.putExtra("google_search_result", searchResult);
        intent.putExtra("full_image", fullImage);
        return intent;
    }

    public DownloadImageIntentService() {
        super("DownloadImageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A missing full_image extra counts as true.
            ImageUtil.writeImageFile(this, (File) intent.getSerializableExtra("file"),
                    (GoogleSearchResult) intent.getSerializableExtra("google_search_result"),
                    intent.getBooleanExtra("full_image", true));
        } catch (IOException e) {
            // The toast runs on the main looper because this worker thread has no looper. The
            // application context is used because the service stops itself once its queued intents
            // are handled.
            new Handler(Looper.getMainLooper()).post(new FailureToast(getApplicationContext()));
        }
    }

    static class FailureToast implements Runnable {
        final Context context;

        FailureToast(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            Toast.makeText(context, R.string.failed_to_download, Toast.LENGTH_SHORT).show();
        }
    }
}
