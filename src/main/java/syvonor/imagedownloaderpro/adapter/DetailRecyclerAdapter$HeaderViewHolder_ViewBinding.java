/*
 * Connects a DetailRecyclerAdapter.HeaderViewHolder to its layout. The constructor finds each
 * required view under the source view, casts it into the holder's fields, and attaches debounced
 * click listeners that forward to the holder's image, share and download handlers. The three
 * clickable views are also kept here so that unbind can detach their listeners. Call unbind once
 * only: afterwards the holder's view fields are null, and a second call throws.
 */
package syvonor.imagedownloaderpro.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import syvonor.imagedownloaderpro.R;

public class DetailRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private DetailRecyclerAdapter.HeaderViewHolder target;
    /**
     * Each of these three holds one view that received a click listener (the image, the download
     * button and the share button, as assigned below), so that unbind can clear that listener.
     */
    private View view2131624113;
    private View view2131624116;
    private View view2131624115;

    @UiThread
    public DetailRecyclerAdapter$HeaderViewHolder_ViewBinding(final DetailRecyclerAdapter.HeaderViewHolder target, View source) {
        this.target = target;
        target.buttonMenu = Utils.findRequiredViewAsType(source, R.id.detail_button_menu, "field 'buttonMenu'", ImageButton.class);
        target.detailImageProgressBar = Utils.findRequiredViewAsType(source, R.id.detail_main_image_progressbar, "field 'detailImageProgressBar'", ProgressBar.class);
        // The image view is looked up once and used for both the field and the click listener; the
        // string only names the field and method in the error raised if the view is missing.
        View view = Utils.findRequiredView(source, R.id.detail_image_view, "field 'detailImageView' and method 'onDetailImageClick'");
        target.detailImageView = Utils.castView(view, R.id.detail_image_view, "field 'detailImageView'", ImageView.class);
        this.view2131624113 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDetailImageClick();
            }
        });
        target.textViewSimilarImageHere = Utils.findRequiredViewAsType(source, R.id.textview_similar_image_here, "field 'textViewSimilarImageHere'", TextView.class);
        // The share and download buttons get no holder field, only a listener, so only this
        // binding keeps a reference to them.
        view = Utils.findRequiredView(source, R.id.detail_button_share, "method 'onShareButtonClick'");
        view2131624116 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareButtonClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.detail_button_download, "method 'onDownloadButtonClick'");
        view2131624115 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDownloadButtonClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailRecyclerAdapter.HeaderViewHolder target = this.target;
        // The target is set to null first, so a repeated call reaches this exception instead of
        // clearing everything a second time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.buttonMenu = null;
            target.detailImageProgressBar = null;
            target.detailImageView = null;
            target.textViewSimilarImageHere = null;
            this.view2131624113.setOnClickListener(null);
            this.view2131624113 = null;
            this.view2131624116.setOnClickListener(null);
            this.view2131624116 = null;
            this.view2131624115.setOnClickListener(null);
            this.view2131624115 = null;
        }
    }
}
