/*
 * Lists past queries. setItems copies the given list into the adapter's own list, and
 * setDisplayLimit caps how many leading entries are shown. A tap on a row builds a fresh
 * SearchOption with that row's text as the query and starts SearchActivity, which records the
 * query again as the newest entry.
 */
package syvonor.imagedownloaderpro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.activity.MainActivity;
import syvonor.imagedownloaderpro.activity.SearchActivity;
import syvonor.imagedownloaderpro.search.SearchOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of past queries; a tap searches that query again.
 */
public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter<HistoryRecyclerViewAdapter.HistoryViewHolder> {
    private final MainActivity activity;
    private final List<String> items = new ArrayList<>();
    /**
     * Integer.MAX_VALUE means no cap.
     */
    private int displayLimit = Integer.MAX_VALUE;

    public HistoryRecyclerViewAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * At most this many of the first items are shown.
     */
    public void setDisplayLimit(int displayLimit) {
        this.displayLimit = displayLimit;
        notifyDataSetChanged();
    }

    public void setItems(List<String> items) {
        this.items.clear();
        // Copied, so later changes to the caller's list do not reach the adapter.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Example: 10 items and a limit of 3 give 3 rows, items 0 to 2 in list order.
        return Math.min(items.size(), displayLimit);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView textView;

        HistoryViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.history_textview);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            SearchOption searchOption = new SearchOption(activity);
            // The query is read from the row's text, which onBindViewHolder keeps in step with the
            // bound position; only the query is set on the new option here.
            searchOption.query = textView.getText().toString();
            activity.startActivity(SearchActivity.createSearchIntent(activity, searchOption));
        }
    }
}
