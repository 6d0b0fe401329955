/*
 * Robolectric tests of how the app starts and how the navigation drawer reaches each screen.
 * launch() resolves the launcher intent from the manifest, checks that it targets MainActivity and
 * starts it. The tests then check the start screen's query box, button and history list, and that
 * each drawer item starts its screen.
 */
package syvonor.imagedownloaderpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.SearchHistoryPreferences;
import syvonor.imagedownloaderpro.fragment.SettingsFragment;

public class StartAndNavigationTest extends AppTestBase {
    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so this also checks the manifest's launcher
        // entry.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return start(MainActivity.class, launcher);
    }

    @Test
    public void startScreenShowsQueryBoxFabAndNewestEightSearches() {
        // Ten queries are saved, but only the newest eight must show, newest first.
        for (int i = 1; i <= 10; i++) {
            SearchHistoryPreferences.addSearchHistory(RuntimeEnvironment.getApplication(), "query " + i);
        }
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.mFloating.getVisibility());
        assertEquals(app(R.string.search_hint), activity.mInputbox.getHint().toString());
        assertEquals(8, activity.adapter.getItemCount());
        assertEquals("query 10", ((TextView) activity.historyRecyclerView.getChildAt(0)).getText().toString());
        assertEquals("query 9", ((TextView) activity.historyRecyclerView.getChildAt(1)).getText().toString());
    }

    @Test
    public void homeButtonOpensDrawerWhoseItemsOpenEachScreen() throws Exception {
        MainActivity activity = launch();
        // The toolbar's home icon is an ImageButton child, so the loop clicks each ImageButton it
        // finds.
        for (int i = 0; i < activity.mToolbar.getChildCount(); i++) {
            if (activity.mToolbar.getChildAt(i) instanceof ImageButton) {
                activity.mToolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides open over time; advancing the clock, settling the drag scroll and
        // idling brings it fully open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        idle();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        // Each menu action must start its screen; the intent is read back from the shadow.
        navigation.getMenu().performIdentifierAction(R.id.nav_search, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.nav_downloaded_images, 0);
        assertEquals(DownloadedImagesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        navigation.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Settings must host SettingsFragment in its container.
        SettingsActivity settings = startNext(activity, SettingsActivity.class);
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.settings_container) instanceof SettingsFragment);

        navigation.getMenu().performIdentifierAction(R.id.nav_license, 0);
        LicenseActivity license = startNext(activity, LicenseActivity.class);
        // The license screen loads a bundled asset, and the asset must contain the license
        // heading.
        assertEquals("file:///android_asset/license.html", shadowOf(license.mWebview).getLastLoadedUrl());
        try (InputStream html = license.getAssets().open("license.html")) {
            assertTrue(new String(html.readAllBytes()).contains("Open source licenses"));
        }
    }
}
