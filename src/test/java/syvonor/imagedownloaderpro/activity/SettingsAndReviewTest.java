/*
 * Robolectric tests of the settings actions, the start screen's review prompt and MainActivity's
 * handling of permission events and results. settings() starts SettingsActivity and returns the
 * preference fragment in its container, and the tests drive the preferences through their
 * listeners.
 */
package syvonor.imagedownloaderpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.event.RequestPermissionEvent;
import syvonor.imagedownloaderpro.fragment.SettingsFragment;

import searchsite.SearchSiteStub;

public class SettingsAndReviewTest extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    SettingsFragment settings() {
        SettingsActivity activity = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        // The platform fragment manager is used, since this fragment is a platform preference
        // fragment.
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void deleteAllSearchHistoriesEmptiesTheStartScreen() throws Exception {
        awaitResults(search("cats"), SearchSiteStub.PAGE_SIZE);
        awaitResults(search("dogs"), SearchSiteStub.PAGE_SIZE);
        assertEquals(2, start(MainActivity.class, MainActivity.createMainIntent(app)).adapter.getItemCount());
        Preference delete = settings().findPreference("preference_delete_all_search_histories");
        // The listener is called directly instead of going through a simulated tap.
        delete.getOnPreferenceClickListener().onPreferenceClick(delete);
        assertEquals(app.getString(R.string.deleted_all_of_the_search_histories), ShadowToast.getTextOfLatestToast());
        // A fresh start screen must show no history rows.
        assertEquals(0, start(MainActivity.class, MainActivity.createMainIntent(app)).adapter.getItemCount());
    }

    @Test
    public void safeSearchSwitchReachesTheSearchRequest() throws Exception {
        SwitchPreference safeSearch = (SwitchPreference) settings().findPreference("preference_safe_search");
        // Safe search is on by default.
        assertTrue(safeSearch.isChecked());
        awaitResults(search("cats"), SearchSiteStub.PAGE_SIZE);
        safeSearch.setChecked(false);
        // The switch is changed between the two searches, so only the second request must reflect
        // it.
        awaitResults(search("cats"), SearchSiteStub.PAGE_SIZE);
        assertTrue(searches().get(0).contains("&safe=active&"));
        // The setting maps on to the safe parameter, active when on and off when off.
        assertTrue(searches().get(1).contains("&safe=off&"));
    }

    @Test
    public void reviewPopupShowsAtTheFifthAndFifteenthLaunchOnly() {
        List<Integer> shownAt = new ArrayList<>();
        MainActivity main = null;
        for (int launch = 1; launch <= 15; launch++) {
            // A new prompt shows up as a different latest dialog, so the test compares the dialog
            // before and after each launch.
            Dialog before = ShadowDialog.getLatestDialog();
            main = start(MainActivity.class, MainActivity.createMainIntent(app));
            if (ShadowDialog.getLatestDialog() != before) {
                shownAt.add(launch);
            }
        }
        // Only launches 5 and 15 of the first fifteen show the prompt.
        assertEquals(Arrays.asList(5, 15), shownAt);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the button click posted before the started intent is read.
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for the app's own package.
        assertEquals("market://details?id=syvonor.imagedownloaderpro", store.getDataString());
    }

    @Test
    public void permissionResultsShowTheRequestMessageOrFailure() {
        MainActivity main = start(MainActivity.class, MainActivity.createMainIntent(app));
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Posting this event to the default bus makes the running MainActivity request the listed
        // permissions.
        EventBus.getDefault().post(new RequestPermissionEvent(storage, R.string.permission_share_button, RequestPermissionEvent.Type.SHARE));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(storage), Arrays.asList(request.requestedPermissions));
        int granted = PackageManager.PERMISSION_GRANTED;
        // When all are granted, the toast shows the message id the event carried.
        main.onRequestPermissionsResult(request.requestCode, storage, new int[]{granted, granted});
        assertEquals(app.getString(R.string.permission_share_button), ShadowToast.getTextOfLatestToast());
        // One denial is enough for the failure toast.
        main.onRequestPermissionsResult(request.requestCode, storage, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
    }
}
