/*
 * Base activity that may show the review popup on create, depending on stored launch and session
 * counts, and binds annotated views after content is set. It keeps an Rx subscription set that is
 * cleared on destroy. It listens on the default EventBus only between onResume and onPause,
 * turning each RequestPermissionEvent into a runtime permission request whose result is shown as a
 * toast.
 */
package syvonor.imagedownloaderpro.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import syvonor.imagedownloaderpro.ReviewPopup;
import syvonor.imagedownloaderpro.event.RequestPermissionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses add their Rx work here so all of it can be unsubscribed in one call from
     * onDestroy.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int launchCount = ReviewPopup.getLaunchCount(this);
        int sessionCount = ReviewPopup.getSessionCount(this);

        // Shown only on exact counts, such as launch 5 with session count 0 or launch 15 with
        // session count 1; launch 6 shows nothing.
        if ((launchCount == 5 && sessionCount == 0) || (launchCount == 15 && sessionCount == 1)) {
            ReviewPopup.showReviewPopup(this);
        }
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        // Binding must follow setContentView so the annotated views already exist in the
        // hierarchy.
        ButterKnife.bind(this);
    }

    public void setContentViewWithContainer(int layout, ViewGroup root, int id) {
        super.setContentView(root);
        ViewGroup vg = (ViewGroup) root.findViewById(id);
        // root is already the content view, so the layout is inflated into its child with the
        // given id, and views are bound only after that.
        getLayoutInflater().inflate(layout, vg, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // clear unsubscribes pending work and still leaves the set usable.
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestPermissionEvent event) {
        // The request code chosen here comes back in onRequestPermissionsResult, where it is used
        // as an index into RequestPermissionEvent.Type.values().
        ActivityCompat.requestPermissions(this, event.getPermissions(), event.getTypeOrdinal());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result must be granted. An empty grantResults array, from a cancelled request,
        // counts as refused.
        boolean allGrantsObtained = grantResults.length > 0;
        for(int grantResult : grantResults) {
            allGrantsObtained &= (grantResult == PackageManager.PERMISSION_GRANTED);
        }

        if (allGrantsObtained) {
            RequestPermissionEvent.Type requestType = RequestPermissionEvent.Type.values()[requestCode];
            Toast.makeText(this, getString(RequestPermissionEvent.getMessageId(requestType)), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Operation failed", Toast.LENGTH_LONG).show();
        }
    }
}
