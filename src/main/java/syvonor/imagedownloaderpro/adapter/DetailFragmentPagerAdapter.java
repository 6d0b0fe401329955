/*
 * Supplies one detail page per search result to a view pager, using the result list and the single
 * search option given at construction. getCount follows the list size, and getItem builds a new
 * DetailFragment from the option and the result at that index, so page index and list index are
 * the same number. Because the base class is the state-saving pager adapter, pages far from the
 * current one can be destroyed and later rebuilt through getItem.
 */
package syvonor.imagedownloaderpro.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import syvonor.imagedownloaderpro.api.GoogleSearchResult;
import syvonor.imagedownloaderpro.fragment.DetailFragment;
import syvonor.imagedownloaderpro.search.SearchOption;
import syvonor.imagedownloaderpro.util.PreconditionUtil;

import java.util.ArrayList;

public class DetailFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<GoogleSearchResult> results = new ArrayList<>();
    private SearchOption searchOption;

    public DetailFragmentPagerAdapter(FragmentManager fm,
                                      @NonNull ArrayList<GoogleSearchResult> results, @NonNull SearchOption searchOption) {
        super(fm);
        PreconditionUtil.passThrough(results);
        PreconditionUtil.passThrough(searchOption);
        this.results = results;
        this.searchOption = searchOption;
    }

    /**
     * Uses the same index as getItem, so page 2 and getResult(2) refer to the same result; an
     * index outside the list throws from ArrayList.get.
     */
    public GoogleSearchResult getResult(int position) {
        return results.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return DetailFragment.newInstance(searchOption, results.get(position));
    }

    @Override
    public int getCount() {
        return results.size();
    }
}
