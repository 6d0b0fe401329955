/*
 * Lays out search results followed by an optional footer. footerType decides whether one extra row
 * exists and which kind it is, and getItemViewType maps the position past the results to it. The
 * bind step wires the taps: result taps open DetailActivity with the whole list, and error-row
 * taps post a ReloadEvent on the default EventBus for the screen to handle.
 */
package syvonor.imagedownloaderpro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.activity.DetailActivity;
import syvonor.imagedownloaderpro.api.GoogleSearchResult;
import syvonor.imagedownloaderpro.event.ReloadEvent;
import syvonor.imagedownloaderpro.search.SearchOption;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * A thumbnail cell per result, then at most one footer row: a progress bar while a page loads,
 * or after an error a row whose tap asks for the page again. View type 3 is left to subclasses.
 */
public class GoogleSearchResultRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_RESULT = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_ERROR = 2;

    protected Context context;
    private ArrayList<GoogleSearchResult> results = new ArrayList<>();
    private SearchOption searchOption;
    // TYPE_RESULT means no footer row
    private int footerType = TYPE_RESULT;

    public GoogleSearchResultRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is kept, not copied; the caller notifies after changing it.
     */
    public void setResults(ArrayList<GoogleSearchResult> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    public int getResultCount() {
        return results.size();
    }

    public void setSearchOption(SearchOption searchOption) {
        this.searchOption = searchOption;
    }

    public void showLoading() {
        setFooterType(TYPE_LOADING);
    }

    public void hideLoading() {
        setFooterType(TYPE_RESULT);
    }

    public void showError() {
        setFooterType(TYPE_ERROR);
    }

    private void setFooterType(int footerType) {
        this.footerType = footerType;
        // Every footer change refreshes the whole list, which also shows results the caller
        // appended to the shared list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 20 results while loading give 21 rows; after hideLoading there are 20.
        return results.size() + (footerType == TYPE_RESULT ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 results, position 20 is the footer and takes footerType as its view type.
        return position < results.size() ? TYPE_RESULT : footerType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than loading or error gets the result layout.
        int layout = viewType == TYPE_LOADING ? R.layout.item_loading
                : viewType == TYPE_ERROR ? R.layout.item_error : R.layout.item_search_result;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_RESULT) {
            // The result layout's root must be an ImageView, because it is cast here.
            Glide.with(context).load(results.get(position).thumbnailUrl).into((ImageView) holder.itemView);
            // A new listener is set on every bind because holders are recycled across positions;
            // it captures the position at bind time.
            holder.itemView.setOnClickListener(new ResultClickListener(position));
        } else if (holder.getItemViewType() == TYPE_ERROR) {
            // Loading rows need no binding; only error rows get a tap handler.
            holder.itemView.setOnClickListener(new ReloadClickListener());
        }
    }

    class ResultClickListener implements View.OnClickListener {
        final int position;

        ResultClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // DetailActivity gets the full results list, the tapped position and the search
            // option.
            context.startActivity(DetailActivity.createDetailIntent(context, results, position, searchOption));
        }
    }

    static class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The adapter does not reload itself; a subscriber such as SearchActivity asks for the
            // page again.
            EventBus.getDefault().post(new ReloadEvent());
        }
    }
}
