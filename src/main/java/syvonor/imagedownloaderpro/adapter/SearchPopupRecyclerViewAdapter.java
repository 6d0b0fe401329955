/*
 * Shows a list of text labels as single-choice rows with radio buttons and tracks one selected
 * index. Binding checks the radio of the row at that index and clears every other radio. Tapping a
 * row stores its position as the new selection, rebinds all rows so only that radio stays checked,
 * then reports the position to the registered listener. The listener and the starting selection
 * are set before the user taps.
 */
package syvonor.imagedownloaderpro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import syvonor.imagedownloaderpro.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPopupRecyclerViewAdapter extends RecyclerView.Adapter {
    private ArrayList<String> items = new ArrayList<String>();
    private Context context;
    /**
     * With no call to setSelectedPosition, the first row starts checked.
     */
    private int selectedPosition = 0;
    private SearchPopupRecyclerViewAdapter.OnClickListener listener;
    public SearchPopupRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<String> items) {
        // Appends rather than replaces, so calling this twice with the same list shows each label
        // twice.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_search_option, parent, false);
        return new SearchOptionViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchOptionViewHolder viewHolder = (SearchOptionViewHolder)holder;
        viewHolder.nameView.setText(items.get(position));
        // Both branches are needed because recycled views keep the checked state of whatever row
        // they showed before.
        if (position == selectedPosition){
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnClickListener {
        void onItemClick(View view, int position);
    }

    private class SearchOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SearchPopupRecyclerViewAdapter adapter;
        public TextView nameView;
        public RadioButton radioButton;
        private SearchOptionViewHolder(SearchPopupRecyclerViewAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            nameView = (TextView)itemView.findViewById(R.id.name_textview);
            radioButton = (RadioButton)itemView.findViewById(R.id.radio_button);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row's current position in the layout becomes the new selection.
            adapter.selectedPosition = getLayoutPosition();
            // Rebinding every row unchecks the previously selected radio.
            adapter.notifyDataSetChanged();
            // Called after the selection is stored, so the listener sees the adapter already
            // updated.
            adapter.listener.onItemClick(v, adapter.selectedPosition);
        }
    }
}
