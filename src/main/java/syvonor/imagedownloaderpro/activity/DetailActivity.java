/*
 * Shows a swipeable pager of image search results, opened with an intent that carries the result
 * list, the search option and a start position, and keeps the toolbar title and subtitle in step
 * with the page in view. A ShareImageButtonEvent writes the image on an io thread to a file in a
 * folder named after the package on external storage, then opens a share chooser on the main
 * thread; failures become toasts. An OpenChromeCustomTabEvent opens its Uri in a Custom Tab.
 */
package syvonor.imagedownloaderpro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ShareCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.adapter.DetailFragmentPagerAdapter;
import syvonor.imagedownloaderpro.api.GoogleSearchResult;
import syvonor.imagedownloaderpro.event.OpenChromeCustomTabEvent;
import syvonor.imagedownloaderpro.event.ShareImageButtonEvent;
import syvonor.imagedownloaderpro.search.SearchOption;
import syvonor.imagedownloaderpro.util.ImageUtil;
import syvonor.imagedownloaderpro.util.PreconditionUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DetailActivity extends NavigationActivity {

    public static Intent createDetailIntent(@NonNull Context context,
                                            @NonNull ArrayList<GoogleSearchResult> searchResultList,
                                            int position, @NonNull SearchOption searchOption) {
        PreconditionUtil.checkNotNull(context);
        PreconditionUtil.checkNotNull(searchResultList);
        PreconditionUtil.checkNotNull(searchOption);

        // These extra keys must match the ones read back in onCreate.
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("google_search_results", searchResultList);
        intent.putExtra("search_option", searchOption);
        intent.putExtra("position", position);
        return intent;
    }

    @BindView(R.id.top_tool_bar) Toolbar topToolbar;
    @BindView(R.id.detail_view_pager) ViewPager viewPager;
    @BindView(R.id.fab) FloatingActionButton mFloating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Intent intent = getIntent();
        @SuppressWarnings("unchecked") ArrayList<GoogleSearchResult> searchResultList
                = (ArrayList<GoogleSearchResult>) intent.getSerializableExtra("google_search_results");
        SearchOption searchOption = (SearchOption) intent.getSerializableExtra("search_option");
        // Falls back to the first page when the extra is missing.
        int initialPosition = intent.getIntExtra("position", 0);

        setSupportActionBar(topToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
        topToolbar.setTitleTextColor(Color.WHITE);
        topToolbar.setSubtitleTextColor(Color.WHITE);
        mFloating.setVisibility(View.GONE);

        DetailFragmentPagerAdapter adapter = new DetailFragmentPagerAdapter(getSupportFragmentManager(), searchResultList, searchOption);
        viewPager.setAdapter(adapter);
        // The listener is added before setCurrentItem, so a jump to a later page fires
        // onPageSelected and fills the toolbar.
        viewPager.addOnPageChangeListener(new PageChangeListener(this, adapter));
        viewPager.setCurrentItem(initialPosition);

        // Setting item 0 on a fresh pager is no change, so onPageSelected does not fire and the
        // toolbar is filled here instead.
        if (initialPosition == 0) {
            GoogleSearchResult searchResult = adapter.getResult(initialPosition);
            getSupportActionBar().setTitle(searchResult.title);
            // The subtitle reads like "640x480 - " followed by the page URL.
            getSupportActionBar().setSubtitle(searchResult.width + "x" + searchResult.height + " - " +searchResult.pageUrl);
        }
    }

    /**
     * Fills the toolbar from the adapter's result each time a page becomes selected; the scroll
     * callbacks do nothing.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        final DetailActivity activity;
        final DetailFragmentPagerAdapter adapter;

        PageChangeListener(DetailActivity activity, DetailFragmentPagerAdapter adapter) {
            this.activity = activity;
            this.adapter = adapter;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            GoogleSearchResult searchResult = adapter.getResult(position);
            activity.getSupportActionBar().setTitle(searchResult.title);
            activity.getSupportActionBar().setSubtitle(searchResult.width + "x" + searchResult.height + " - " +searchResult.pageUrl);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread, while the file work
     * runs on the io scheduler. Each share gets a new name of the form image_share_ plus the
     * current milliseconds, a dot and the result's extension.
     */
    @Subscribe
    public void onEvent(ShareImageButtonEvent event) {
        final GoogleSearchResult result = event.getSearchResult();
        final File shareFile = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName());
        final File tempFile = new File(shareFile, "image_share_" + System.currentTimeMillis() + "." + result.getFileExtension());

        // Kept in subscriptions so pending share work can be unsubscribed together with the
        // activity's other Rx work.
        subscriptions.add(Observable.create(new ShareImageSubscribe(this, shareFile, tempFile, result, event))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareResultAction(this, tempFile), new ShareErrorAction(this)));
    }

    /**
     * Does the blocking file work: it removes old share files, writes the new one, and then emits
     * true, or passes any Throwable to onError.
     */
    class ShareImageSubscribe implements Observable.OnSubscribe<Boolean> {

        final DetailActivity activity;
        final File shareFile;
        final File tempFile;
        final GoogleSearchResult result;
        final ShareImageButtonEvent event;

        ShareImageSubscribe(DetailActivity activity, File shareFile, File tempFile, GoogleSearchResult result, ShareImageButtonEvent event) {
            this.activity = activity;
            this.shareFile = shareFile;
            this.tempFile = tempFile;
            this.result = result;
            this.event = event;
        }

        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
            try {
                // Remove previously shared images before writing the new one
                final File[] files = shareFile.listFiles(new CacheFileFilter(this));
                // listFiles gives null when the folder does not exist or cannot be read, and then
                // nothing is deleted.
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                // The old files are deleted before this write, so the file just written is never
                // removed by the filter.
                ImageUtil.writeImageFile(activity, tempFile, result, event.getShare());
                subscriber.onNext(true);
                subscriber.onCompleted();
            } catch (Throwable throwable) {
                subscriber.onError(throwable);
            }
        }


        /**
         * Matches only names that start with image_share_, so other files in the folder are kept.
         */
        class CacheFileFilter implements FileFilter {

            final ShareImageSubscribe owner;

            CacheFileFilter(ShareImageSubscribe owner) {
                this.owner = owner;
            }

            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith("image_share_");
            }
        }
    }

    /**
     * Runs on the main thread after a successful write. The Boolean is ignored and the file chosen
     * when the event arrived is shared.
     */
    class ShareResultAction implements Action1<Boolean> {
        final DetailActivity activity;
        final File file;

        ShareResultAction(DetailActivity activity, File file) {
            this.activity = activity;
            this.file = file;
        }

        @Override
        public void call(Boolean aBoolean) {
            // A file Uri with a generic image MIME type is handed to the system share chooser.
            Uri fileUri = Uri.fromFile(file);
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
            builder.setStream(fileUri);
            builder.setType("image/*");
            builder.startChooser();
        }
    }

    class ShareErrorAction implements Action1<Throwable> {
        final DetailActivity activity;

        ShareErrorAction(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Throwable throwable) {
            // IO failures show their own message, and any other Throwable shows the generic error
            // string.
            if (throwable instanceof IOException) {
                Toast.makeText(activity, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the event's Uri in a Custom Tab that shows the page title, uses slide animations on
     * entry and exit and includes the default share menu item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenChromeCustomTabEvent event) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
                .setExitAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right)
                .addDefaultShareMenuItem()
                .build();
        customTabsIntent.launchUrl(this, event.getUri());

    }

    /**
     * Returns the left arrow tinted white for the toolbar's up button.
     */
    private Drawable getColoredArrow() {
        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left);
        Drawable wrapDrawable = DrawableCompat.wrap(upArrow);
        if (upArrow != null && wrapDrawable != null) {
            // mutate keeps the tint from reaching other drawables loaded from the same resource,
            // which share state by default.
            upArrow.mutate();
            DrawableCompat.setTint(wrapDrawable, Color.WHITE);
        }

        return wrapDrawable;
    }

}
