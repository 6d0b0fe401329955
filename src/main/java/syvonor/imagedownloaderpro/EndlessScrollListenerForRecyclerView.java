/*
 * Watches downward scrolls of a staggered grid and calls loadMore once the furthest visible item
 * is within VISIBLE_THRESHOLD items of the end. loadMore can fire on every such scroll event, so
 * subclasses must ignore calls while a load is running.
 */
package syvonor.imagedownloaderpro;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls loadMore when a scroll down brings one of the last rows into view.
 */
public abstract class EndlessScrollListenerForRecyclerView extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 4;
    private final StaggeredGridLayoutManager layoutManager;

    public EndlessScrollListenerForRecyclerView(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        int lastVisiblePosition = 0;
        // Each span reports its own last visible position, and the largest one counts. Example:
        // spans at 17 and 18 with 22 items give 18 + 4 = 22, which triggers loadMore.
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisiblePosition = Math.max(lastVisiblePosition, position);
        }
        if (lastVisiblePosition + VISIBLE_THRESHOLD >= layoutManager.getItemCount()) {
            loadMore();
        }
    }

    public abstract void loadMore();
}
