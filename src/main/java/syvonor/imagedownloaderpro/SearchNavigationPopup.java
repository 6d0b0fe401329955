/*
 * Builds a one-off RecyclerView of labels, shows it as the body of an AlertDialog, and only then
 * wires the row clicks. This order is needed because the click wrapper needs the dialog that
 * show() returns.
 */
package syvonor.imagedownloaderpro;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import syvonor.imagedownloaderpro.adapter.SearchPopupRecyclerViewAdapter;

import java.util.List;

/**
 * A dialog listing the labels with the selected one checked. A click on a row calls the
 * listener and closes the dialog.
 */
public class SearchNavigationPopup {
    public static void show(Context context, String title, List<String> labels, int selectedPosition,
                            SearchPopupRecyclerViewAdapter.OnClickListener listener) {
        SearchPopupRecyclerViewAdapter adapter = new SearchPopupRecyclerViewAdapter(context);
        adapter.addItems(labels);
        adapter.setSelectedPosition(selectedPosition);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(recyclerView).show();
        // Until this line runs, row clicks have no listener; it runs right after show in the same
        // call.
        adapter.setOnItemClickListener(new DismissingClickListener(dialog, listener));
    }

    static class DismissingClickListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
        final AlertDialog dialog;
        final SearchPopupRecyclerViewAdapter.OnClickListener listener;

        DismissingClickListener(AlertDialog dialog, SearchPopupRecyclerViewAdapter.OnClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onItemClick(View view, int position) {
            // The caller's listener runs before the dialog closes, so a throw from it leaves the
            // dialog on screen.
            listener.onItemClick(view, position);
            dialog.dismiss();
        }
    }
}
