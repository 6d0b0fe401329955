/*
 * Shows results related to one chosen search result in a staggered grid and loads them page by
 * page. The first page is requested on the first scroll, and later pages on reaching the end of
 * the list or on a ReloadEvent while the fragment is resumed. Each request runs on the io
 * scheduler and delivers its result on the main thread to ResultsHandler or ErrorHandler. The
 * loading flag and pageIndex, which both handlers and both triggers share, keep at most one
 * request running and make sure each success moves the page forward by exactly one.
 */
package syvonor.imagedownloaderpro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import syvonor.imagedownloaderpro.EndlessScrollListenerForRecyclerView;
import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.adapter.DetailRecyclerAdapter;
import syvonor.imagedownloaderpro.api.GoogleImageSearchApi;
import syvonor.imagedownloaderpro.api.GoogleImageSearchApiScraper;
import syvonor.imagedownloaderpro.api.GoogleSearchResult;
import syvonor.imagedownloaderpro.event.ReloadEvent;
import syvonor.imagedownloaderpro.search.SearchOption;
import syvonor.imagedownloaderpro.util.PreconditionUtil;
import syvonor.imagedownloaderpro.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 検索結果の詳細画面のフラグメント
 */
public class DetailFragment extends Fragment {
    @BindView(R.id.detail_recyclerview)
    RecyclerView mRecyclerView;
    DetailRecyclerAdapter adapter;
    StaggeredGridLayoutManager layoutManager;
    SearchOption searchOption;
    GoogleSearchResult searchResult;
    /**
     * The last page that loaded successfully; it stays 0 until page 1 succeeds, and failures leave
     * it unchanged, so the next trigger retries the same page.
     */
    int pageIndex;
    Unbinder unbinder;
    /**
     * Set before each request and cleared by ResultsHandler, ErrorHandler or onDestroyView. It
     * stops scrolls and ReloadEvents from starting a second request for the same page.
     */
    boolean loading = false;
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Becomes true inside QueryScraper after the first hint arrives, so only the first request
     * fetches a similar-search hint.
     */
    boolean usingScraper = false;

    /**
     * Kept across view recreation because the instance is retained, so the adapter gets back the
     * items that were already loaded.
     */
    ArrayList<GoogleSearchResult> results = new ArrayList<>();

    public static DetailFragment newInstance(@NonNull SearchOption searchOption, @NonNull GoogleSearchResult googleSearchResult) {
        PreconditionUtil.passThrough(searchOption);
        PreconditionUtil.passThrough(googleSearchResult);

        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("search_option", searchOption);
        args.putSerializable("google_search_result", googleSearchResult);
        // Retaining the instance keeps results, pageIndex, searchOption and usingScraper across
        // configuration changes; onActivityCreated relies on this to skip the first-page setup.
        fragment.setRetainInstance(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View rootView = inflater.inflate(R.layout.fragment_detail, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        mRecyclerView.clearOnScrollListeners();
        unbinder.unbind();
        // clear() rather than unsubscribe(): the composite stays usable for loadPage after the
        // view is recreated. The dropped request calls no handler, so loading is reset here and
        // the next scroll asks for the page again.
        subscriptions.clear();
        loading = false;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();

        mRecyclerView.setHasFixedSize(true);
        layoutManager = new StaggeredGridLayoutManager(ViewUtil.getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(null);

        searchResult = (GoogleSearchResult) args.getSerializable("google_search_result");
        adapter = new DetailRecyclerAdapter(getContext(), searchResult);
        adapter.setResults(results);
        // Only an empty result list needs the arguments' SearchOption, the loading indicator and
        // the one-shot first-page trigger. On recreation with retained results, the field kept
        // from earlier is reused instead.
        if (adapter.getResultCount() == 0) {
            searchOption = (SearchOption) args.getSerializable("search_option");
            adapter.showLoading();
            mRecyclerView.addOnScrollListener(new FirstScrollListener(this));
        }
        adapter.setSearchOption(searchOption);

        // Added in every case, so loading more keeps working after a rotation.
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    public void loadPage(int page) {
        loading = true;
        // Posted rather than run directly, so the indicator is hidden and shown again after the
        // current main-thread work has finished.
        new Handler().post(new ResetAdapterTask(this));

        Locale locale = this.getResources().getConfiguration().locale;

        Observable<List<GoogleSearchResult>> observable;
        // After the first successful hint, later pages skip fetching the hint and go straight to
        // the scraper with the stored hint.
        if (usingScraper) {
            observable = GoogleImageSearchApiScraper.search(searchOption, page);
        } else {
            // 類似検索のヒントを取得してからスクレイパーで検索する
            observable = GoogleImageSearchApi.fetchSimilarSearchHint(searchOption.query, searchResult.imageUrl, searchResult.pageUrl, locale)
                    .flatMap(new QueryScraper(page));
        }
        // Kept in the composite so onDestroyView can drop a request that is still running.
        Subscription subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultsHandler(page), new ErrorHandler());
        subscriptions.add(subscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so ReloadEvents posted while paused do not start a load.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadEvent event) {
        // The same guard as LoadMoreScrollListener uses, so a reload during a request is ignored
        // rather than queued.
        if (!loading) {
            loadPage(pageIndex + 1);
        }
    }

    class ResetAdapterTask implements Runnable{
        final DetailFragment fragment;
        ResetAdapterTask(DetailFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Hiding before showing keeps the adapter from ending up with two loading indicators.
            fragment.adapter.hideLoading();
            fragment.adapter.showLoading();
        }
    }

    class LoadMoreScrollListener extends EndlessScrollListenerForRecyclerView {
        final DetailFragment fragment;
        LoadMoreScrollListener(DetailFragment fragment, StaggeredGridLayoutManager mLayoutManager) {
            super(mLayoutManager);
            this.fragment = fragment;
        }

        @Override
        public void loadMore() {
            if (!fragment.loading) {
                fragment.loadPage(fragment.pageIndex + 1);
            }
        }
    }

    class QueryScraper implements Func1<String, Observable<List<GoogleSearchResult>>>{
        final int page;
        QueryScraper(int page){
            this.page = page;
        }

        @Override
        public Observable<List<GoogleSearchResult>> call(String similarQuery) {
            // Stores the hint in the shared SearchOption, so later pages and the adapter, through
            // setSearchOption, see the same query.
            searchOption.similarSearchHint = similarQuery;
            usingScraper = true;
            return GoogleImageSearchApiScraper.search(searchOption, page);
        }
    }

    class ErrorHandler implements Action1<Throwable>{
        @Override
        public void call(Throwable throwable) {
            // Leaves pageIndex as it was; clearing loading lets the next scroll or ReloadEvent
            // request the same page again.
            adapter.showError();
            loading = false;
        }
    }

    class ResultsHandler implements Action1<List<GoogleSearchResult>>{
        final int index;
        ResultsHandler(int pageNumber){
            this.index = pageNumber;
        }

        @Override
        public void call(List<GoogleSearchResult> results) {
            adapter.hideLoading();
            DetailFragment.this.results.addAll(results);
            // The insertion start is the adapter count after the add, minus the new size. For
            // example, a count of 30 with 10 new results gives an insertion from position 20 for
            // 10 items.
            DetailFragment.this.adapter.notifyItemRangeInserted(DetailFragment.this.adapter.getItemCount() - results.size(), results.size());
            adapter.setSearchOption(searchOption);
            // Moved forward only here, so pageIndex always names the highest page that succeeded.
            pageIndex = index;
            loading = false;
        }
    }

    class FirstScrollListener extends RecyclerView.OnScrollListener{
        final DetailFragment fragment;
        FirstScrollListener(DetailFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 最初のスクロールで1ページ目を読み込む
            fragment.loadPage(1);
            fragment.mRecyclerView.removeOnScrollListener(this);
        }
    }
}
