/*
 * Shows local image files. setImages swaps in the caller's list and refreshes every row, and each
 * bind loads the file at that position with Glide.
 */
package syvonor.imagedownloaderpro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import syvonor.imagedownloaderpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An image cell per file, in the order given.
 */
public class DownloadedImagesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<File> images = new ArrayList<>();

    public DownloadedImagesRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<File> images) {
        // The list is kept by reference, so later changes to it need a notify from the caller.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty subclass. The layout's root must be an
        // ImageView, because the bind step casts it.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_downloaded_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The file name is read out to screen reader users.
        holder.itemView.setContentDescription(images.get(position).getName());
        Glide.with(context).load(images.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
