/*
 * Base for drawer screens. Subclasses call setContentView as usual, and the override wraps their
 * layout in the drawer and registers this activity as the drawer menu's listener. A menu selection
 * closes the drawer and starts the chosen screen on top of the current one. The toolbar home item
 * finishes the screen.
 */
package syvonor.imagedownloaderpro.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import syvonor.imagedownloaderpro.R;

/**
 * Puts each screen's layout into the container of a navigation drawer, beside the shared FAB.
 * The drawer items open the app's screens.
 */
public class NavigationActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    protected DrawerLayout drawerLayout;

    @Override
    public void setContentView(int id) {
        // Inflated without a parent because the drawer becomes the root content. drawerLayout
        // stays null until setContentView runs, so menu handling assumes it has run.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_navigation, null);
        setContentViewWithContainer(id, drawerLayout, R.id.container);
        ((NavigationView) drawerLayout.findViewById(R.id.navigation_view)).setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed before the new screen starts, so it is not left open when the user
        // comes back.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_search:
                // Returning true marks the item as handled and shown as selected; ids not listed
                // return false.
                startActivity(MainActivity.createMainIntent(this));
                return true;
            case R.id.nav_downloaded_images:
                startActivity(DownloadedImagesActivity.createDownloadedImagesIntent(this));
                return true;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.nav_license:
                startActivity(new Intent(this, LicenseActivity.class));
                return true;
            default:
                return false;
        }
    }

    /**
     * The home button of the screens that show a back arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
