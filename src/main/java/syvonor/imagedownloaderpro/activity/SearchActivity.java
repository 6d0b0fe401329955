/*
 * Runs one search screen in two modes, chosen by whether the SearchOption from the intent has an
 * empty query. In the empty mode the query box edits that SearchOption and the option list shows
 * it; no results adapter exists, so reload events are ignored. In the query mode the results list
 * is shared with the results adapter, and loadPage fetches pages off the main thread.
 * ResultsHandler or ErrorHandler then ends each load on the main thread. The loading flag and
 * pageIndex tie scroll loads, reload taps and both handlers together.
 */
package syvonor.imagedownloaderpro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import syvonor.imagedownloaderpro.EndlessScrollListenerForRecyclerView;
import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.SearchHistoryPreferences;
import syvonor.imagedownloaderpro.adapter.GoogleSearchResultRecyclerAdapter;
import syvonor.imagedownloaderpro.adapter.SearchOptionRecyclerAdapter;
import syvonor.imagedownloaderpro.api.GoogleImageSearchApiScraper;
import syvonor.imagedownloaderpro.api.GoogleSearchResult;
import syvonor.imagedownloaderpro.event.ReloadEvent;
import syvonor.imagedownloaderpro.search.SearchOption;
import syvonor.imagedownloaderpro.util.PreconditionUtil;
import syvonor.imagedownloaderpro.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Without a query, shows the query box and the search option rows with their submit button.
 * With a query, searches it, adds it to the history and shows the results grid, page by page.
 */
public class SearchActivity extends NavigationActivity {
    public static Intent createSearchIntent(@NonNull Context context, @NonNull SearchOption searchOption) {
        PreconditionUtil.checkNotNull(context);
        PreconditionUtil.checkNotNull(searchOption);
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("search_option", searchOption);
        return intent;
    }

    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.search_edit_text) EditText mSearchEditText;
    @BindView(R.id.fab) FloatingActionButton mFloating;
    @BindView(R.id.recyclerview) RecyclerView mRecyclerView;

    SearchOption searchOption;
    GoogleSearchResultRecyclerAdapter adapter;
    /**
     * Owned here and shared by reference with the adapter; pages are appended to it, never
     * replaced.
     */
    ArrayList<GoogleSearchResult> results = new ArrayList<>();
    /**
     * Last page loaded successfully, 0 before any. Example: after page 1 succeeds it is 1, and the
     * next load asks for page 2.
     */
    int pageIndex;
    // Stops scrolls and ReloadEvents from asking for a page while one is loading.
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSupportActionBar(mToolbar);
        // The drawer's shared action button is not used on this screen.
        mFloating.setVisibility(View.GONE);
        searchOption = (SearchOption) getIntent().getSerializableExtra("search_option");

        if (searchOption.query.isEmpty()) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mSearchEditText.addTextChangedListener(new QueryWatcher());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(new SearchOptionRecyclerAdapter(this, searchOption));
        } else {
            getSupportActionBar().setTitle(searchOption.query);
            mSearchEditText.setVisibility(View.GONE);
            // Runs on each creation, including recreation after a configuration change; the
            // history moves the query to the newest place rather than adding it twice.
            SearchHistoryPreferences.addSearchHistory(this, searchOption.query);
            // The scroll listener below reads this same layout manager to find the last visible
            // positions.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(ViewUtil.getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            adapter = new GoogleSearchResultRecyclerAdapter(this);
            adapter.setResults(results);
            adapter.setSearchOption(searchOption);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager));
            // The first load is requested directly, without the loading check, since nothing can
            // be running yet.
            loadPage(1);
        }
    }

    void loadPage(int page) {
        // Set before the request starts and cleared only by the two handlers, which run on the
        // main thread through observeOn.
        loading = true;
        adapter.showLoading();
        // The search runs on the io scheduler; its subscription is added to the inherited
        // subscriptions.
        subscriptions.add(GoogleImageSearchApiScraper.search(searchOption, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultsHandler(page), new ErrorHandler()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadEvent event) {
        // adapter is null in the empty-query mode, and the loading check stops a second request
        // from starting.
        if (adapter != null && !loading) {
            loadPage(pageIndex + 1);
        }
    }

    /**
     * Keeps the option's query in step with the query box, so the submit button searches it.
     */
    class QueryWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchOption.query = s.toString().trim();
        }
    }

    class LoadMoreScrollListener extends EndlessScrollListenerForRecyclerView {
        LoadMoreScrollListener(StaggeredGridLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void loadMore() {
            // Scroll events keep firing while the end is near, so every call made while a page is
            // loading is dropped.
            if (!loading) {
                loadPage(pageIndex + 1);
            }
        }
    }

    class ResultsHandler implements Action1<List<GoogleSearchResult>> {
        final int page;

        ResultsHandler(int page) {
            this.page = page;
        }

        @Override
        public void call(List<GoogleSearchResult> pageResults) {
            // The adapter holds this same list, so the full refresh done by hideLoading shows the
            // new items. An empty page still advances pageIndex.
            results.addAll(pageResults);
            adapter.hideLoading();
            // The next load asks for the page after this one.
            pageIndex = page;
            loading = false;
        }
    }

    class ErrorHandler implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            // pageIndex stays, so a retry asks for the same page.
            adapter.showError();
            // Clearing the flag lets a reload tap or the next scroll start a new request.
            loading = false;
        }
    }
}
