/*
 * Robolectric tests of the search flow against the stub site. They cover the options screen that
 * builds a query with size and time filters, the result grid for each query, the start screen's
 * history rows, loading the next page and retrying from an error row. Requests are checked through
 * the query strings the stub recorded. The helper pick chooses an option in the latest dialog by
 * its label, and find does a depth-first search of a view tree for the first RecyclerView.
 */
package syvonor.imagedownloaderpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.SearchHistoryPreferences;

import searchsite.SearchSiteStub;

public class SearchTest extends AppTestBase {
    static String status(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.textview_current_status)).getText().toString();
    }

    /** Clicks the row of the latest popup that shows the label. */
    static void pick(String label) {
        // Idling lets the dialog show and lay out its list before the rows are read.
        idle();
        RecyclerView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.name_textview)).getText().toString().equals(label)) {
                list.getChildAt(i).performClick();
            }
        }
        // Choosing a row must close the dialog; if no row matched the label, the dialog stays open
        // and this fails.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The loop runs only for view groups and tries children in order, so the first match
        // depth-first wins and null means none was found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void queryBoxOptionsAndSubmitSearchTheStub() throws Exception {
        MainActivity main = start(MainActivity.class, MainActivity.createMainIntent(RuntimeEnvironment.getApplication()));
        main.mInputbox.performClick();
        // Tapping the query box opens SearchActivity as the options screen, not as a results grid.
        SearchActivity options = startNext(main, SearchActivity.class);
        options.mSearchEditText.setText("cats");
        RecyclerView rows = options.mRecyclerView;
        // Row 2 holds the size option and row 3 the time option, as the status checks below
        // confirm.
        rows.getChildAt(2).performClick();
        pick(app(R.string.large));
        rows.getChildAt(3).performClick();
        pick(app(R.string.past_week));
        assertEquals(app(R.string.large), status(rows, 2));
        assertEquals(app(R.string.past_week), status(rows, 3));
        // Setting options must not contact the site before submit.
        assertTrue(site.requests.isEmpty());

        // The submit row may be off screen. Scrolling and idling bind it, and the holder is then
        // looked up by adapter position, not child index.
        rows.scrollToPosition(4);
        idle();
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.button_submit).performClick();
        SearchActivity results = startNext(options, SearchActivity.class);
        awaitResults(results, SearchSiteStub.PAGE_SIZE);
        // The chosen filters become tbs=isz:l,qdr:w in the request.
        assertTrue(searches().get(0).contains("q=cats&tbs=isz:l,qdr:w&"));
        assertEquals(1024, results.results.get(0).width);
        // Stub titles carry the query, a 1-based index and the tbs filters.
        assertEquals("cats 1 [isz:l,qdr:w]", results.results.get(0).title);
        idleUntil(() -> ((ImageView) results.mRecyclerView.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void emptyQueryRunsNoSearch() throws Exception {
        SearchActivity activity = search("");
        // The wait gives any request time to arrive. None must, and the text field stays visible
        // for typing.
        Thread.sleep(200);
        idle();
        assertTrue(site.requests.isEmpty());
        assertEquals(View.VISIBLE, activity.mSearchEditText.getVisibility());
    }

    @Test
    public void eachQueryHasItsOwnGridAndHistoryRowsSearchAgain() throws Exception {
        SearchActivity cats = search("cats");
        awaitResults(cats, SearchSiteStub.PAGE_SIZE);
        SearchActivity dogs = search("dogs");
        awaitResults(dogs, SearchSiteStub.PAGE_SIZE);
        assertEquals("dogs 1", dogs.results.get(0).title);
        // Each query runs in its own activity with its own results.
        assertNotEquals(cats.results.get(0).imageUrl, dogs.results.get(0).imageUrl);

        MainActivity main = start(MainActivity.class, MainActivity.createMainIntent(RuntimeEnvironment.getApplication()));
        assertEquals(2, main.adapter.getItemCount());
        // History lists newest first, so row 1 is cats.
        assertEquals("dogs", ((TextView) main.historyRecyclerView.getChildAt(0)).getText().toString());
        main.historyRecyclerView.getChildAt(1).performClick();
        SearchActivity again = startNext(main, SearchActivity.class);
        awaitResults(again, SearchSiteStub.PAGE_SIZE);
        assertEquals("cats 1", again.results.get(0).title);
        // Searching again from a history row neither duplicates the query nor moves it to the
        // front.
        assertEquals(Arrays.asList("dogs", "cats"), SearchHistoryPreferences.getSearchHistory(main));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        SearchActivity cats = search("cats");
        awaitResults(cats, SearchSiteStub.PAGE_SIZE);
        // Scrolling up must not request another page.
        cats.mRecyclerView.scrollBy(0, -100);
        assertEquals(1, searches().size());
        cats.mRecyclerView.scrollBy(0, 10000);
        awaitResults(cats, 2 * SearchSiteStub.PAGE_SIZE);
        assertTrue(searches().get(1).endsWith("&ijn=1"));
        // Numbering continues across pages, so the first result of page 1 follows the last of page
        // 0.
        assertEquals("cats 21", cats.results.get(SearchSiteStub.PAGE_SIZE).title);
    }

    @Test
    public void errorRowRetriesOnceTheSiteIsBack() throws Exception {
        int port = site.port();
        site.stop();
        SearchActivity cats = search("cats");
        // With the site down, the adapter holds one row of view type 2, the error row.
        idleUntil(() -> cats.adapter.getItemCount() == 1 && cats.adapter.getItemViewType(0) == 2);
        // The stub is restarted on the same port because the app still holds the old site URL from
        // the system property.
        site = new SearchSiteStub(port);
        cats.mRecyclerView.getChildAt(0).performClick();
        awaitResults(cats, SearchSiteStub.PAGE_SIZE);
        // Tapping the error row retries page 0; the failed attempt reached no server, so this is
        // the first recorded search.
        assertTrue(searches().get(0).endsWith("&ijn=0"));
    }
}
