/*
 * Robolectric tests of the detail screen, run against the search site stub. Most tests search for
 * cats, tap a result and start the DetailActivity that the search screen asked for. They then
 * check the pager titles, the similar-image paging, share, download, the popup menu and the
 * full-screen view. The checks use the requests the stub recorded, the files written to emulated
 * external storage and the intents and toasts the shadows captured. The helper page returns the
 * RecyclerView of the shown pager item, loadedHeader waits until that page's header image has
 * loaded, and clickMenu drives the header's popup menu.
 */
package syvonor.imagedownloaderpro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syvonor.imagedownloaderpro.DownloadImageIntentService;
import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.adapter.DetailRecyclerAdapter;
import syvonor.imagedownloaderpro.api.GoogleSearchResult;

import searchsite.SearchSiteStub;

public class DetailTest extends AppTestBase {
    /**
     * Granted in the tests that write image files to external storage, so share and download run
     * without asking first.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openDetail so each test can compare what the detail screen shows with the search
     * screen's results.
     */
    SearchActivity search;

    /** Searches cats and taps the result at the position. */
    DetailActivity openDetail(int position) throws Exception {
        search = search("cats");
        // A full first page must be in the adapter, or the row at the position may not exist yet.
        awaitResults(search, SearchSiteStub.PAGE_SIZE);
        search.mRecyclerView.getChildAt(position).performClick();
        // Robolectric only records the started intent, so startNext launches the DetailActivity it
        // names.
        return startNext(search, DetailActivity.class);
    }

    static RecyclerView page(DetailActivity detail) {
        // instantiateItem hands back the fragment the adapter already holds for the current item,
        // and its view is that page's RecyclerView.
        return (RecyclerView) ((Fragment) detail.viewPager.getAdapter().instantiateItem(detail.viewPager, detail.viewPager.getCurrentItem())).getView();
    }

    static View loadedHeader(DetailActivity detail) throws InterruptedException {
        // Child 0 is the header row that holds the image and its buttons.
        View header = page(detail).getChildAt(0);
        // The image loads off the main thread and posts back, so the loop idles the looper until
        // the progress bar is hidden.
        idleUntil(() -> header.findViewById(R.id.detail_main_image_progressbar).getVisibility() == View.INVISIBLE);
        return header;
    }

    static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the stub's bytes directly, so a test can compare them with the file the app
            // wrote.
            return in.readAllBytes();
        }
    }

    static void clickMenu(View header, int itemId) {
        header.findViewById(R.id.detail_button_menu).performClick();
        // Robolectric does not dispatch clicks on a shown popup, so the test takes the latest
        // popup and calls its listener with the item found by id.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void pagerOpensAtTheTappedResultAndFollowsSwipes() throws Exception {
        // Opening at position 1 shows that the pager starts at the tapped result rather than at
        // the first.
        DetailActivity detail = openDetail(1);
        GoogleSearchResult second = search.results.get(1);
        assertEquals(1, detail.viewPager.getCurrentItem());
        assertEquals(second.title, detail.getSupportActionBar().getTitle());
        assertEquals(second.width + "x" + second.height + " - " + second.pageUrl, detail.getSupportActionBar().getSubtitle());
        // Changing the page must update the title and subtitle to the new result.
        detail.viewPager.setCurrentItem(2);
        GoogleSearchResult third = search.results.get(2);
        assertEquals(third.title, detail.getSupportActionBar().getTitle());
        assertEquals(third.width + "x" + third.height + " - " + third.pageUrl, detail.getSupportActionBar().getSubtitle());
    }

    @Test
    public void firstScrollLoadsSimilarImagesFromTheHint() throws Exception {
        DetailActivity detail = openDetail(1);
        RecyclerView page = page(detail);
        DetailRecyclerAdapter adapter = (DetailRecyclerAdapter) page.getAdapter();
        List<Integer> insertedAt = new ArrayList<>();
        // The observer is registered before scrolling so it captures the position of every insert.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                insertedAt.add(positionStart);
            }
        });
        // A small scroll is enough to trigger the first similar-images load.
        page.smoothScrollBy(0, 10);
        idleUntil(() -> adapter.getResultCount() == SearchSiteStub.PAGE_SIZE);
        // the new rows follow the header
        assertEquals(Arrays.asList(1), insertedAt);
        String imageUrl = search.results.get(1).imageUrl;
        // The stub must have seen a search-by-image request that carries the tapped result's full
        // image URL.
        assertTrue(site.requests.stream().anyMatch(r -> r.getPath().equals("/searchbyimage") && r.getQuery().contains("image_url=" + imageUrl)));
        String similar = searches().get(1);
        // The similar search keeps the query, adds a 16-character simg token from the hint and
        // asks for page 0.
        assertTrue(similar, similar.matches("tbm=isch&q=cats&tbs=simg:[\\w-]{16}&.*&ijn=0"));
        // Scrolling far past the end triggers the load of page 1, which the rotation then
        // interrupts.
        page.scrollBy(0, 10000);
        // a rotation while the next page loads drops that request; the next scroll asks again
        RecyclerView rotated = page(rotate(detail));
        // the rotated view keeps its place at the end, so scroll up and down again
        rotated.scrollBy(0, -100);
        rotated.scrollBy(0, 100);
        // After recreation the adapter must reach two pages, and the last search must ask for page
        // 1.
        idleUntil(() -> ((DetailRecyclerAdapter) rotated.getAdapter()).getResultCount() == 2 * SearchSiteStub.PAGE_SIZE);
        assertTrue(searches().get(searches().size() - 1).endsWith("&ijn=1"));
    }

    @Test
    public void shareWritesOneCopyOfTheImageAndOpensTheChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        DetailActivity detail = openDetail(1);
        // A stale share file is created first. The check below, one .png left in the folder, shows
        // that share replaces earlier copies instead of adding to them.
        File folder = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        folder.mkdirs();
        new File(folder, "image_share_1.jpg").createNewFile();
        loadedHeader(detail).findViewById(R.id.detail_button_share).performClick();
        // The file is written off the main thread. peekNextStartedActivity leaves the intent
        // queued, so getNextStartedActivity below still returns it.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // The extension follows the result's getFileExtension.
        assertTrue(files[0].getName().matches("image_share_\\d+\\.png"));
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent carries the file URI
        // in EXTRA_STREAM.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(files[0]), stream);
        // The saved bytes are the full image, not the thumbnail.
        assertArrayEquals(bytes(search.results.get(1).imageUrl), Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void shareBeforeTheImageLoadsAsksToWait() throws Exception {
        // The socket listens but never answers, so any image load from it stays pending;
        // try-with-resources closes it after the test.
        try (ServerSocket silent = new ServerSocket(0)) {
            search = search("cats");
            awaitResults(search, SearchSiteStub.PAGE_SIZE);
            GoogleSearchResult result = search.results.get(0);
            // Both URLs point at the silent socket, so neither the thumbnail nor the full image
            // can load.
            result.imageUrl = result.thumbnailUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/never.png";
            // The detail screen is started directly from the edited results list, so the changed
            // URLs are the ones it receives.
            DetailActivity detail = start(DetailActivity.class, DetailActivity.createDetailIntent(app, search.results, 0, search.searchOption));
            // Share is clicked without waiting, while the header image is still loading.
            page(detail).getChildAt(0).findViewById(R.id.detail_button_share).performClick();
            assertEquals(app.getString(R.string.wait_to_download), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void downloadWritesTheImageThatThenListsFirst() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // The pre-existing file is excluded from the listing below, but it still counts toward the
        // two rows of the downloaded-images list.
        new File(downloads, "image_search_1000.jpg").createNewFile();
        DetailActivity detail = openDetail(1);
        loadedHeader(detail).findViewById(R.id.detail_button_download).performClick();
        // Robolectric records a started service without running it, so the test builds the
        // IntentService from the recorded intent and handles it on the test thread.
        Robolectric.buildIntentService(DownloadImageIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();

        File[] files = downloads.listFiles((dir, name) -> !name.equals("image_search_1000.jpg"));
        assertEquals(1, files.length);
        // The new name sorts first in descending order. For example,
        // image_search_1234567890123.png and image_search_1000.jpg match up to image_search_1,
        // then '2' beats '0'.
        assertTrue(files[0].getName().matches("image_search_\\d{13}\\.png"));
        assertArrayEquals(bytes(search.results.get(1).imageUrl), Files.readAllBytes(files[0].toPath()));
        DownloadedImagesActivity list = start(DownloadedImagesActivity.class, DownloadedImagesActivity.createDownloadedImagesIntent(app));
        assertEquals(2, list.adapter.getItemCount());
        // Rows are labelled with the file name, so the newest download must be at row 0.
        assertEquals(files[0].getName(), list.mRecyclerView.getChildAt(0).getContentDescription());
        // Thumbnails load asynchronously; waiting for a drawable shows the saved file decodes.
        idleUntil(() -> ((ImageView) list.mRecyclerView.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void menuOpensThePageAndSetsTheShownImageAsWallpaper() throws Exception {
        DetailActivity detail = openDetail(1);
        View header = loadedHeader(detail);
        // Open in browser must fire ACTION_VIEW on the result's page URL.
        clickMenu(header, R.id.detail_menu_open_in_browser);
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(search.results.get(1).pageUrl, browser.getDataString());

        clickMenu(header, R.id.detail_menu_set_wallpaper);
        // Without SET_WALLPAPER the first click only asks for the permission.
        assertEquals(Manifest.permission.SET_WALLPAPER, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER);
        clickMenu(header, R.id.detail_menu_set_wallpaper);
        // Once the permission is granted, the same click sets the wallpaper and confirms with a
        // toast.
        assertEquals(app.getString(R.string.wallpaper_changed), ShadowToast.getTextOfLatestToast());
        GlideBitmapDrawable shown = (GlideBitmapDrawable) ((ImageView) header.findViewById(R.id.detail_image_view)).getDrawable();
        // The wallpaper bitmap equals the bitmap the header view shows, so the displayed image is
        // what gets applied.
        assertTrue(shown.getBitmap().sameAs(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
    }

    @Test
    public void tappingTheImageShowsItFullScreen() throws Exception {
        DetailActivity detail = openDetail(1);
        loadedHeader(detail).findViewById(R.id.detail_image_view).performClick();
        OneImageActivity one = startNext(detail, OneImageActivity.class);
        // The full-screen screen gets the full image URL in its image extra.
        assertEquals(search.results.get(1).imageUrl, one.getIntent().getStringExtra("image"));
        idleUntil(() -> one.mImageView.getDrawable() != null);
    }

    @Test
    public void downloadedImagesAsksForReadPermissionThenListsImagesByNameDescending() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Only the lowercase jpg, gif and png files are expected in the list; d.txt and e.JPG must
        // be left out.
        for (String name : new String[]{"a.jpg", "c.gif", "b.png", "d.txt", "e.JPG"}) {
            new File(downloads, name).createNewFile();
        }
        DownloadedImagesActivity list = start(DownloadedImagesActivity.class, DownloadedImagesActivity.createDownloadedImagesIntent(app));
        // The list screen asks for read permission on start and uses code 232, which the results
        // below must repeat.
        assertEquals(232, shadowOf(list).getLastRequestedPermission().requestCode);
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        list.onRequestPermissionsResult(232, read, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("操作に失敗しました", ShadowToast.getTextOfLatestToast());
        // A denied result shows the failure toast and loads nothing.
        assertEquals(0, list.adapter.getItemCount());
        // a cancelled request gives no results
        list.onRequestPermissionsResult(232, read, new int[0]);
        assertEquals(0, list.adapter.getItemCount());

        // The shadow grant makes the permission check pass, and the granted result triggers the
        // load, which needs idle to finish.
        shadowOf(app).grantPermissions(read);
        list.onRequestPermissionsResult(232, read, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(3, list.adapter.getItemCount());
        // Names in descending order put c.gif before b.png before a.jpg.
        assertEquals("c.gif", list.mRecyclerView.getChildAt(0).getContentDescription());
        assertEquals("b.png", list.mRecyclerView.getChildAt(1).getContentDescription());
        assertEquals("a.jpg", list.mRecyclerView.getChildAt(2).getContentDescription());
    }
}
