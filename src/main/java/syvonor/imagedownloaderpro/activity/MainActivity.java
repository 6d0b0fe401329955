/*
 * Home screen that counts a launch, lists recent search history and opens SearchActivity with a
 * fresh SearchOption when either the input box or the floating button is tapped. History is
 * reloaded whenever the activity restarts, and the toolbar's home item opens the navigation
 * drawer.
 */
package syvonor.imagedownloaderpro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import syvonor.imagedownloaderpro.HistoryItemDecoration;
import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.ReviewPopup;
import syvonor.imagedownloaderpro.SearchHistoryPreferences;
import syvonor.imagedownloaderpro.adapter.HistoryRecyclerViewAdapter;
import syvonor.imagedownloaderpro.search.SearchOption;
import syvonor.imagedownloaderpro.util.PreconditionUtil;

import java.util.Collections;
import java.util.List;

public class MainActivity extends NavigationActivity {
    public static Intent createMainIntent(@NonNull Context context) {
        PreconditionUtil.checkNotNull(context);
        return new Intent(context, MainActivity.class);
    }

    @BindView(R.id.tool_bar_main) Toolbar mToolbar;
    @BindView(R.id.inputbox) TextView mInputbox;
    @BindView(R.id.fab) FloatingActionButton mFloating;
    @BindView(R.id.history_recyclerview) RecyclerView historyRecyclerView;

    private MenuItem mSearchAction;
    private boolean isSearchOpened = false;

    HistoryRecyclerViewAdapter adapter;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Counted before BaseActivity reads the count for the review popup.
        ReviewPopup.countLaunch(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mInputbox.setOnClickListener(new InputClickListener(this));
        mFloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SearchActivity.createSearchIntent(getApplicationContext(), new SearchOption(getApplicationContext()));
                // The application context is not an Activity, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // The adapter is created here and filled by the refreshHistory call at the end of
        // onCreate.
        adapter = new HistoryRecyclerViewAdapter(this);
        historyRecyclerView.setAdapter(adapter);
        historyRecyclerView.addItemDecoration(new HistoryItemDecoration(this));
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshHistory();

    }

    /**
     * Does the same as the floating button's listener, but starts SearchActivity from the activity
     * itself, still with FLAG_ACTIVITY_NEW_TASK.
     */
    class InputClickListener implements View.OnClickListener {
        final MainActivity activity;

        InputClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = SearchActivity.createSearchIntent(activity, new SearchOption(activity));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return, so entries stored while another screen was in front show up here.
        refreshHistory();
    }

    public void refreshHistory() {
        List<String> history = SearchHistoryPreferences.getSearchHistory(this);
        // Cleared first, so an empty history leaves an empty list instead of old rows.
        adapter.clear();
        if (history.size() > 0) {
            // Reversed so the last stored entry comes first, and the adapter is given a display
            // limit of 8.
            Collections.reverse(history);
            adapter.setDisplayLimit(8);
            adapter.setItems(history);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // drawerLayout is not declared in this class. The home button opens it from the
                // start edge, and every other item goes to the superclass.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
