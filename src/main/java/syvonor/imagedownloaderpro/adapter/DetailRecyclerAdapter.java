/*
 * Shows one chosen search result as a full-width header above the superclass's list of results,
 * shifting every superclass position by one. The header's holder starts two Glide loads, a
 * thumbnail and the full image, whose listeners set three adapter flags. The share and download
 * buttons read those flags to decide whether to ask the user to wait, report failure or go on, and
 * only then check storage permissions. Sharing, permission requests and opening the page in a
 * browser tab are handed off as EventBus events, while downloads start DownloadImageIntentService
 * directly.
 */
package syvonor.imagedownloaderpro.adapter;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import syvonor.imagedownloaderpro.DownloadImageIntentService;
import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.activity.OneImageActivity;
import syvonor.imagedownloaderpro.api.GoogleSearchResult;
import syvonor.imagedownloaderpro.event.OpenChromeCustomTabEvent;
import syvonor.imagedownloaderpro.event.RequestPermissionEvent;
import syvonor.imagedownloaderpro.event.ShareImageButtonEvent;
import syvonor.imagedownloaderpro.util.PermissionUtil;
import syvonor.imagedownloaderpro.util.PreconditionUtil;
import syvonor.imagedownloaderpro.util.SizeUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DetailRecyclerAdapter extends GoogleSearchResultRecyclerAdapter {
    /**
     * The result shown in the header; its thumbnail, full image, page url and file extension are
     * all read from here.
     */
    private GoogleSearchResult searchResult;
    /**
     * These flags are set by the Glide listeners below and read by the share and download buttons;
     * they only ever go from false to true and are shared by every header holder this adapter
     * creates.
     */
    private boolean fullImageLoaded = false;
    private boolean thumbnailLoaded = false;
    /**
     * Set when the full-image request ends, whether it succeeded or failed; the thumbnail's
     * outcome never sets it, so the buttons keep asking the user to wait until the full request is
     * over.
     */
    private boolean loadFinished = false;

    public DetailRecyclerAdapter(@NonNull Context context, @NonNull GoogleSearchResult searchResult) {
        super(context);
        PreconditionUtil.passThrough(searchResult);
        this.searchResult = searchResult;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 3 marks the header, as getItemViewType returns for position 0; every other
        // type is built by the superclass.
        return viewType == 3 ? new HeaderViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.detail_header, viewGroup, false)) : super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; all others are passed to the superclass as position - 1. For
        // example, adapter position 5 is superclass item 4.
        return position == 0 ? 3 : super.getItemViewType(position - 1);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so with 10 superclass items this reports 11.
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header is recognised by holder class rather than by position; other rows subtract
        // one, so adapter position 1 binds superclass item 0.
        if (viewHolder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) viewHolder).bindHeader();
        } else {
            super.onBindViewHolder(viewHolder, position - 1);
        }
    }

    /**
     * Holds the header's large image, progress bar, menu button and caption, and owns the button
     * handlers and Glide listeners that update the adapter's flags.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        final DetailRecyclerAdapter adapter;
        @BindView(R.id.detail_button_menu)
        ImageButton buttonMenu;
        @BindView(R.id.detail_main_image_progressbar)
        ProgressBar detailImageProgressBar;
        @BindView(R.id.detail_image_view)
        ImageView detailImageView;
        @BindView(R.id.textview_similar_image_here)
        TextView textViewSimilarImageHere;

        /**
         * ButterKnife.bind must run before the popup is created, because it fills buttonMenu,
         * which anchors the popup and receives its click listener.
         */
        public HeaderViewHolder(DetailRecyclerAdapter detailRecyclerAdapter, View view) {
            super(view);
            ButterKnife.bind(this, view);
            adapter = detailRecyclerAdapter;
            PopupMenu popupMenu = new PopupMenu(adapter.context, this.buttonMenu);
            popupMenu.getMenuInflater().inflate(R.menu.detail_bottom_menu, popupMenu.getMenu());
            this.buttonMenu.setOnClickListener(new ButtonMenuClickListener(this, adapter, popupMenu));
            popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener(this, adapter));
        }

        public void bindHeader() {
            Display display = ((WindowManager) DetailRecyclerAdapter.this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point tmpPoint = new Point();
            display.getSize(tmpPoint);
            // The image height is the display height minus the status bar, four action-bar heights
            // and 20 more; for example 1920 - 72 - 4 * 168 - 20 = 1156.
            this.detailImageView.getLayoutParams().height = (tmpPoint.y - SizeUtil.getStatusBarHeight(DetailRecyclerAdapter.this.context)) - SizeUtil.getActionBarHeight(DetailRecyclerAdapter.this.context) * 4 - 20;
            // This request is not put into a view itself; it is passed below as the full request's
            // thumbnail, so the small image can show while the full one loads.
            DrawableRequestBuilder<String> loadImage = Glide.with(DetailRecyclerAdapter.this.context)
                    .load(DetailRecyclerAdapter.this.searchResult.thumbnailUrl)
                    .dontAnimate()
                    .listener(new ThumbnailListener(this));
            // High priority favours the full image over other pending loads, and dontAnimate on
            // both requests makes the swap from thumbnail to full image immediate.
            Glide.with(DetailRecyclerAdapter.this.context)
                    .load(DetailRecyclerAdapter.this.searchResult.imageUrl)
                    .thumbnail(loadImage)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .listener(new FullImageListener(this))
                    .into(new GlideDrawableImageViewTarget(this.detailImageView));
            // Full span lets the header cover every column of the staggered grid.
            StaggeredGridLayoutManager.LayoutParams fullLayoutPrms = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fullLayoutPrms.setFullSpan(true);
            this.itemView.setLayoutParams(fullLayoutPrms);
        }

        @OnClick(R.id.detail_image_view)
        public void onDetailImageClick() {
            // Opens the full image url in OneImageActivity, passing false as the third argument.
            DetailRecyclerAdapter.this.context.startActivity(OneImageActivity.newIntent(DetailRecyclerAdapter.this.context, DetailRecyclerAdapter.this.searchResult.imageUrl, false));
        }

        /**
         * This uses whatever the view shows now, which can still be the thumbnail. If setBitmap
         * throws, the "not changed" message is shown.
         */
        public void setAsWallpaper() {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(DetailRecyclerAdapter.this.context);
            Log.e("DetailRecyclerAdapter", "wallpaperManager = " + wallpaperManager);
            Log.e("DetailRecyclerAdapter", "detailImageView.getDrawable() = " + this.detailImageView.getDrawable());
            Drawable currentDrawable = this.detailImageView.getDrawable();
            // Glide's bitmap drawable is checked before the plain BitmapDrawable; any other
            // drawable, or none at all, falls through to the failure message.
            if (currentDrawable instanceof GlideBitmapDrawable) {
                Bitmap bitmap = ((GlideBitmapDrawable) this.detailImageView.getDrawable().getCurrent()).getBitmap();
                Log.e("DetailRecyclerAdapter", "bitmap = " + bitmap);
                try {
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(DetailRecyclerAdapter.this.context, R.string.wallpaper_changed, Toast.LENGTH_LONG).show();
                } catch (Throwable e) {
                    Toast.makeText(DetailRecyclerAdapter.this.context, R.string.no_wallpaper_changed, Toast.LENGTH_LONG).show();
                }
            } else if (currentDrawable instanceof BitmapDrawable) {
                try {
                    Bitmap bitmap = ((BitmapDrawable) this.detailImageView.getDrawable()).getBitmap();
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(DetailRecyclerAdapter.this.context, R.string.wallpaper_changed, Toast.LENGTH_LONG).show();
                } catch (Throwable e) {
                    Toast.makeText(DetailRecyclerAdapter.this.context, R.string.no_wallpaper_changed, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(DetailRecyclerAdapter.this.context, R.string.no_wallpaper_changed, Toast.LENGTH_LONG).show();
            }
            Log.e("DetailRecyclerAdapter", "cuoi ngoai if = ");
        }

        @OnClick(R.id.detail_button_share)
        public void onShareButtonClick(View view) {
            // Until the full-image request ends, the user is asked to wait, even if the thumbnail
            // is already on screen.
            if (!loadFinished) {
                Toast.makeText(DetailRecyclerAdapter.this.context, R.string.wait_to_download, Toast.LENGTH_SHORT).show();
            } else if (!thumbnailLoaded && !fullImageLoaded) {
                Toast.makeText(DetailRecyclerAdapter.this.context, R.string.failed_to_download, Toast.LENGTH_SHORT).show();
            } else {
                String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                if (PermissionUtil.hasPermissions(DetailRecyclerAdapter.this.context, permissions)) {
                    // fullImageLoaded tells the receiver which image is available; if the full
                    // image failed but the thumbnail loaded, false is sent.
                    EventBus.getDefault().post(new ShareImageButtonEvent(searchResult, fullImageLoaded));
                } else {
                    // Without both storage permissions, nothing is shared now; a permission
                    // request tagged SHARE is posted instead.
                    EventBus.getDefault().post(new RequestPermissionEvent(permissions, R.string.permission_share_button, RequestPermissionEvent.Type.SHARE));
                }
            }
        }

        @OnClick(R.id.detail_button_download)
        public void onDownloadButtonClick(View view) {
            if (!loadFinished) {
                Toast.makeText(DetailRecyclerAdapter.this.context, R.string.wait_to_download, Toast.LENGTH_SHORT).show();
            } else if (!thumbnailLoaded && !fullImageLoaded) {
                Toast.makeText(DetailRecyclerAdapter.this.context, R.string.failed_to_download, Toast.LENGTH_SHORT).show();
            } else {
                String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                if (PermissionUtil.hasPermissions(DetailRecyclerAdapter.this.context, permissions)) {
                    // Saves into the public Downloads folder as image_search_ followed by the
                    // current time in milliseconds and the result's extension, for example
                    // image_search_<millis>.jpg, so repeated downloads get distinct names;
                    // fullImageLoaded tells the service whether the full image or only the
                    // thumbnail loaded.
                    DetailRecyclerAdapter.this.context.startService(DownloadImageIntentService.newIntent(DetailRecyclerAdapter.this.context, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "image_search_" + System.currentTimeMillis() + "." + DetailRecyclerAdapter.this.searchResult.getFileExtension()), DetailRecyclerAdapter.this.searchResult, DetailRecyclerAdapter.this.fullImageLoaded));
                } else {
                    // This follows the same permission flow as share, but the request is tagged
                    // DOWNLOAD.
                    EventBus.getDefault().post(new RequestPermissionEvent(permissions, R.string.permission_download, RequestPermissionEvent.Type.DOWNLOAD));
                }
            }
        }

        /**
         * Handles the header's popup menu: it either opens the result's page url or sets the
         * wallpaper after a permission check.
         */
        class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
            final DetailRecyclerAdapter adapter;
            final HeaderViewHolder holder;

            PopupMenuItemListener(HeaderViewHolder headerViewHolder, DetailRecyclerAdapter detailRecycleAdapter) {
                this.holder = headerViewHolder;
                this.adapter = detailRecycleAdapter;
            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.detail_menu_open_in_browser:
                        EventBus.getDefault().post(new OpenChromeCustomTabEvent(Uri.parse(DetailRecyclerAdapter.this.searchResult.pageUrl)));
                        break;
                    case R.id.detail_menu_set_wallpaper:
                        // Without SET_WALLPAPER, a permission request is posted and the wallpaper
                        // is left unchanged for now.
                        if (!PermissionUtil.hasPermission(DetailRecyclerAdapter.this.context, "android.permission.SET_WALLPAPER")) {
                            EventBus.getDefault().post(new RequestPermissionEvent("android.permission.SET_WALLPAPER", R.string.permission_wallpaper, RequestPermissionEvent.Type.WALLPAPER));
                            break;
                        } else {
                            HeaderViewHolder.this.setAsWallpaper();
                            break;
                        }

                }
                // Every item click is reported as handled, including ids that matched no case
                // above.
                return true;
            }
        }

        /**
         * Listens to the full-image request: either outcome hides the progress bar and marks
         * loading as finished, but only success marks the full image as loaded.
         */
        class FullImageListener implements RequestListener<String, GlideDrawable> {
            final HeaderViewHolder holder;

            FullImageListener(HeaderViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                this.holder.detailImageProgressBar.setVisibility(View.INVISIBLE);
                loadFinished = true;
                // Returning false lets Glide go on with its usual failure handling for the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                this.holder.detailImageProgressBar.setVisibility(View.INVISIBLE);
                fullImageLoaded = true;
                loadFinished = true;
                // Returning false lets Glide put the drawable into the image view as usual.
                return false;
            }

        }

        /**
         * Records only thumbnail success; a thumbnail failure leaves the flag false and leaves the
         * progress bar as it is.
         */
        class ThumbnailListener implements RequestListener<String, GlideDrawable> {
            final HeaderViewHolder holder;

            ThumbnailListener(HeaderViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                thumbnailLoaded = true;
                return false;
            }

        }

        /**
         * Opens the popup menu that was built in the holder constructor and anchored to the menu
         * button.
         */
        class ButtonMenuClickListener implements View.OnClickListener {
            final DetailRecyclerAdapter adapter;
            final PopupMenu popupMenu;

            ButtonMenuClickListener(HeaderViewHolder headerViewHolder, DetailRecyclerAdapter detailRecycleAdapter, PopupMenu popupMenu) {
                adapter = detailRecycleAdapter;
                this.popupMenu = popupMenu;
            }

            @Override
            public void onClick(View view) {
                popupMenu.show();
            }
        }
    }
}
