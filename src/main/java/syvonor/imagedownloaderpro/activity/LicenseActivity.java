/*
 * Shows the bundled license page in a WebView under a toolbar with a white title and a
 * white-tinted up arrow, with the floating button hidden.
 */
package syvonor.imagedownloaderpro.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;

import syvonor.imagedownloaderpro.R;

public class LicenseActivity extends NavigationActivity {
    @BindView(R.id.webview) WebView mWebview;
    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.fab) FloatingActionButton mFloating;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.open_source_license);
        getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setSubtitleTextColor(Color.WHITE);
        mFloating.setVisibility(View.GONE);
        mWebview.loadUrl("file:///android_asset/license.html");

    }

    /**
     * Tints the left arrow white for the up button. mutate keeps the tint from spreading to other
     * drawables loaded from the same resource.
     */
    private Drawable getColoredArrow() {
        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left);
        Drawable wrapDrawable = DrawableCompat.wrap(upArrow);
        if (upArrow != null && wrapDrawable != null) {
            upArrow.mutate();
            DrawableCompat.setTint(wrapDrawable, Color.WHITE);
        }

        return wrapDrawable;
    }
}
