/*
 * Sets up the settings screen: a toolbar with a title and an up arrow, the shared action button
 * hidden, and SettingsFragment added once into its container.
 */
package syvonor.imagedownloaderpro.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment below a toolbar.
 */
public class SettingsActivity extends NavigationActivity {
    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.fab) FloatingActionButton mFloating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setSupportActionBar(mToolbar);
        // The up arrow is handled by NavigationActivity, which finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);
        mFloating.setVisibility(View.GONE);
        // On recreation the framework restores the fragment it already holds; replacing it again
        // would throw that restored instance away.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }
}
