/*
 * Keeps two counters in a private preferences file: countLaunch adds one launch, and
 * showReviewPopup adds one session before showing the dialog. Both counters read as 0 while their
 * key is absent. Each update reads, adds one and writes with apply, which updates the in-memory
 * value at once, so the next read already sees the new count.
 */
package syvonor.imagedownloaderpro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Counts app launches and shown review popups, so BaseActivity can ask for a store review at
 * the launches it chooses.
 */
public class ReviewPopup {
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_SESSION_COUNT = "session_count";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("review_popup_preferences", Context.MODE_PRIVATE);
    }

    public static int getLaunchCount(Context context) {
        return getPreferences(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    public static int getSessionCount(Context context) {
        return getPreferences(context).getInt(KEY_SESSION_COUNT, 0);
    }

    public static void countLaunch(Context context) {
        getPreferences(context).edit().putInt(KEY_LAUNCH_COUNT, getLaunchCount(context) + 1).apply();
    }

    /**
     * Counts one session per popup shown; the positive button opens the app's store page.
     */
    public static void showReviewPopup(Activity activity) {
        // The session is counted as soon as the dialog is shown, whichever button is pressed or if
        // it is dismissed.
        getPreferences(activity).edit().putInt(KEY_SESSION_COUNT, getSessionCount(activity) + 1).apply();
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.review_message)
                .setPositiveButton(R.string.review_yes, new ReviewClickListener(activity))
                .setNegativeButton(R.string.review_no, null)
                .show();
    }

    static class ReviewClickListener implements DialogInterface.OnClickListener {
        final Activity activity;

        ReviewClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The store address is built from this app's package name, so it follows whatever
            // package the build uses.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        }
    }
}
