/*
 * Builds a settings list for an image search: four rows showing the current type, color, size and
 * time of one shared SearchOption, followed by a submit row. Tapping an option row builds labels
 * from every constant of that setting's enum, opens SearchNavigationPopup with the current value
 * preselected, and on a pick writes the chosen constant straight back into the SearchOption and
 * refreshes that row's status text. The submit button then starts SearchActivity from the same
 * SearchOption instance, so the popups' edits are what gets searched. Each popup's picked index is
 * read as an index into the enum's values() array, so labels must be passed in that order.
 */
package syvonor.imagedownloaderpro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.SearchNavigationPopup;
import syvonor.imagedownloaderpro.activity.SearchActivity;
import syvonor.imagedownloaderpro.search.SearchColor;
import syvonor.imagedownloaderpro.search.SearchOption;
import syvonor.imagedownloaderpro.search.SearchSize;
import syvonor.imagedownloaderpro.search.SearchTime;
import syvonor.imagedownloaderpro.search.SearchType;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are chosen by position alone: each row's content is fixed by where it sits in
 * the list.
 */
public class SearchOptionRecyclerAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Mutated in place by the selection listeners and read by the submit button, so all rows share
     * this one object rather than holding copies.
     */
    private SearchOption searchOption;
    public SearchOptionRecyclerAdapter(Context context, SearchOption searchOption) {
        this.context = context;
        this.searchOption = searchOption;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for the last position only, so exactly one submit row
        // is inflated.
        if (viewType == 1){
            View v = LayoutInflater.from(context).inflate(R.layout.item_common_search_option_submit_button, parent, false);
            return new SubmitButtonAreaViewHolder(this, v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_common_search_option, parent, false);
            return new SearchOptionViewHolder(this, v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The submit row needs no binding: its button listener is wired once in the holder
        // constructor and reads the option only at click time.
        if (holder instanceof SubmitButtonAreaViewHolder){
            //do nothing
        } else {
            final SearchOptionViewHolder viewHolder = (SearchOptionViewHolder)holder;
            // Positions 0 to 3 map to type, color, size and time in that order; the last position
            // never gets here because it is bound as a submit row.
            switch (position){
                case 0:
                    viewHolder.titleView.setText(R.string.type);
                    viewHolder.statusView.setText(searchOption.searchType.getLabel(context.getResources()));
                    // A fresh listener is attached on every bind, holding the holder being bound,
                    // so a later pick updates whichever row this recycled view is showing now.
                    viewHolder.optionArea.setOnClickListener(new TypeOptionClickListener(viewHolder));
                    break;
                case 1:
                    viewHolder.titleView.setText(R.string.color);
                    viewHolder.statusView.setText(searchOption.color.getLabel(context.getResources()));
                    viewHolder.optionArea.setOnClickListener(new ColorOptionClickListener(viewHolder));
                    break;
                case 2:
                    viewHolder.titleView.setText(R.string.size);
                    viewHolder.statusView.setText(searchOption.size.getLabel(context.getResources()));
                    viewHolder.optionArea.setOnClickListener(new SizeOptionClickListener(viewHolder));
                    break;
                case 3:
                    viewHolder.titleView.setText(R.string.time);
                    viewHolder.statusView.setText(searchOption.time.getLabel(context.getResources()));
                    viewHolder.optionArea.setOnClickListener(new TimeOptionClickListener(viewHolder));
                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        // Four option rows plus the submit row.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // With a count of 5, position 4 is the submit row. Changing the count moves the button
        // with it.
        if (position == getItemCount() - 1){
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Holds the title, current-value text and tappable area of one option row.
     */
    private class SearchOptionViewHolder extends RecyclerView.ViewHolder {
        final SearchOptionRecyclerAdapter adapter;
        /**
         * The whole row's layout, used as the click target that opens the popup.
         */
        public LinearLayout optionArea;
        private final TextView titleView;
        private final TextView statusView;

        private SearchOptionViewHolder(SearchOptionRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            optionArea = (LinearLayout) itemView.findViewById(R.id.search_option_item_area);
            titleView = (TextView) itemView.findViewById(R.id.textview_title);
            statusView = (TextView) itemView.findViewById(R.id.textview_current_status);
        }
    }

    /**
     * Holds the submit row and acts as its button's click listener.
     */
    private class SubmitButtonAreaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SearchOptionRecyclerAdapter adapter;
        private final Button submitButton;

        public SubmitButtonAreaViewHolder(SearchOptionRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            submitButton = (Button)itemView.findViewById(R.id.button_submit);
            submitButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The intent carries the option's current values, so every pick made so far is
            // included.
            Intent intent = SearchActivity.createSearchIntent(adapter.context, adapter.searchOption);
            // Starting an activity from a Context that is not an Activity requires a new task;
            // this flag lets the adapter work with any Context it was given.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }
    }

    /**
     * Opens the type picker and, through its inner listener, applies the chosen type to the shared
     * option and this row.
     */
    class TypeOptionClickListener implements View.OnClickListener {
        final SearchOptionViewHolder viewHolder;
        final SearchOptionRecyclerAdapter adapter;
        TypeOptionClickListener(SearchOptionViewHolder viewHolder) {
            this.adapter = SearchOptionRecyclerAdapter.this;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // Stays 0 if no constant equals the current value, so the first entry is then
            // preselected.
            int selectedPosition = 0;
            List<String> itemLabels = new ArrayList<String>();
            SearchType[] items = SearchType.values();
            for (SearchType type : items){
                if (type == adapter.searchOption.searchType){
                    // An enum constant's ordinal equals its index in values(), which is also its
                    // index in itemLabels; e.g. the third constant has ordinal 2 and label index
                    // 2.
                    selectedPosition = type.ordinal();
                }
                itemLabels.add(type.getLabel(adapter.context.getResources()));
            }
            // Passes the title, all labels, the index to preselect and a listener holding the same
            // values array used for the labels.
            SearchNavigationPopup.show(adapter.context,
                    adapter.context.getResources().getString(R.string.type),
                    itemLabels,
                    selectedPosition,
                    new TypeSelectionListener(items));
        }

        /**
         * Maps a picked popup index back to a SearchType.
         */
        class TypeSelectionListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
            final SearchType[] types;
            TypeSelectionListener(SearchType[] types) {
                this.types = types;
            }

            @Override
            public void onItemClick(View view, int position) {
                // The index is read against the array that produced the labels, so picking the row
                // at index 2 sets values()[2].
                adapter.searchOption.searchType = types[position];
                // Only this row's text is updated, rather than rebinding the whole list.
                viewHolder.statusView.setText(adapter.searchOption.searchType.getLabel(adapter.context.getResources()));
            }
        }
    }

    /**
     * Same flow as the type picker, applied to the color setting.
     */
    class ColorOptionClickListener implements View.OnClickListener {
        final SearchOptionViewHolder viewHolder;
        final SearchOptionRecyclerAdapter adapter;
        ColorOptionClickListener(SearchOptionViewHolder viewHolder) {
            this.adapter = SearchOptionRecyclerAdapter.this;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // As for type, 0 is the fallback when the current color matches no constant.
            int selectedPosition = 0;
            List<String> itemLabels = new ArrayList<String>();
            SearchColor[] items = SearchColor.values();
            for (SearchColor item : items){
                if (item == adapter.searchOption.color){
                    selectedPosition = item.ordinal();
                }
                itemLabels.add(item.getLabel(adapter.context.getResources()));
            }
            SearchNavigationPopup.show(adapter.context,
                    adapter.context.getResources().getString(R.string.color),
                    itemLabels,
                    selectedPosition,
                    new ColorSelectionListener(items));
        }

        class ColorSelectionListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
            final SearchColor[] colors;
            ColorSelectionListener(SearchColor[] colors) {
                this.colors = colors;
            }

            @Override
            public void onItemClick(View view, int position) {
                // Index k is the k-th label shown, so it selects colors[k].
                adapter.searchOption.color = colors[position];
                viewHolder.statusView.setText(adapter.searchOption.color.getLabel(adapter.context.getResources()));
            }
        }
    }

    /**
     * Same flow as the type picker, applied to the size setting.
     */
    class SizeOptionClickListener implements View.OnClickListener {
        final SearchOptionViewHolder viewHolder;
        final SearchOptionRecyclerAdapter adapter;
        SizeOptionClickListener(SearchOptionViewHolder viewHolder) {
            this.adapter = SearchOptionRecyclerAdapter.this;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // 0 is the fallback index when the current size matches no constant.
            int selectedPosition = 0;
            List<String> itemLabels = new ArrayList<String>();
            SearchSize[] items = SearchSize.values();
            for (SearchSize item : items){
                if (item == adapter.searchOption.size){
                    selectedPosition = item.ordinal();
                }
                itemLabels.add(item.getLabel(adapter.context.getResources()));
            }
            SearchNavigationPopup.show(adapter.context,
                    adapter.context.getResources().getString(R.string.size),
                    itemLabels,
                    selectedPosition,
                    new SizeSelectionListener(items));
        }

        class SizeSelectionListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
            final SearchSize[] sizes;
            SizeSelectionListener(SearchSize[] sizes) {
                this.sizes = sizes;
            }

            @Override
            public void onItemClick(View view, int position) {
                // The picked index selects from the same array the labels came from.
                adapter.searchOption.size = sizes[position];
                viewHolder.statusView.setText(adapter.searchOption.size.getLabel(adapter.context.getResources()));
            }
        }
    }

    /**
     * Same flow as the type picker, applied to the time setting; its popup is the last of the
     * four.
     */
    class TimeOptionClickListener implements View.OnClickListener {
        final SearchOptionViewHolder viewHolder;
        final SearchOptionRecyclerAdapter adapter;
        TimeOptionClickListener(SearchOptionViewHolder viewHolder) {
            this.adapter = SearchOptionRecyclerAdapter.this;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // 0 is the fallback index when the current time matches no constant.
            int selectedPosition = 0;
            List<String> itemLabels = new ArrayList<String>();
            SearchTime[] items = SearchTime.values();
            for (SearchTime item : items){
                if (item == adapter.searchOption.time){
                    selectedPosition = item.ordinal();
                }
                itemLabels.add(item.getLabel(adapter.context.getResources()));
            }
            SearchNavigationPopup.show(adapter.context,
                    adapter.context.getResources().getString(R.string.time),
                    itemLabels,
                    selectedPosition,
                    new TimeSelectionListener(items));
        }

        class TimeSelectionListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
            final SearchTime[] times;
            TimeSelectionListener(SearchTime[] times) {
                this.times = times;
            }

            @Override
            public void onItemClick(View view, int position) {
                // Writes the chosen time into the shared option, which the submit button later
                // reads.
                adapter.searchOption.time = times[position];
                viewHolder.statusView.setText(adapter.searchOption.time.getLabel(adapter.context.getResources()));
            }
        }
    }
}
