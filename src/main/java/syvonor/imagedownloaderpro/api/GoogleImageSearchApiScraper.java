/*
 * Turns a SearchOption and a page number into a results page address, fetches it through
 * GoogleImageSearchApi when the Observable is subscribed, and parses each rg_meta block with Gson
 * into a GoogleSearchResult. Fetch and parse errors reach the subscriber's error callback.
 */
package syvonor.imagedownloaderpro.api;

import syvonor.imagedownloaderpro.model.GoogleSearchApiResponse;
import syvonor.imagedownloaderpro.search.SearchOption;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

/**
 * Reads the results out of the image search page, where each one is a JSON object in a rg_meta
 * element.
 */
public class GoogleImageSearchApiScraper {
    private static final Pattern RESULT_META = Pattern.compile("<div class=\"rg_meta[^\"]*\">(.*?)</div>");

    /**
     * Pages start at 1.
     */
    public static Observable<List<GoogleSearchResult>> search(final SearchOption searchOption, final int page) {
        return Observable.fromCallable(new Callable<List<GoogleSearchResult>>() {
            @Override
            public List<GoogleSearchResult> call() throws Exception {
                return parse(GoogleImageSearchApi.fetch(buildUrl(searchOption, page)));
            }
        });
    }

    static String buildUrl(SearchOption option, int page) {
        StringBuilder filters = new StringBuilder();
        // Each parameter, similarSearchHint included, must be non-null because isEmpty is called
        // on it, and empty ones are skipped. Example: two non-empty values A and B join as A,B,
        // which encoding turns into A%2CB.
        for (String param : new String[]{option.searchType.getParam(), option.color.getParam(), option.size.getParam(),
                option.time.getParam(), option.license.getParam(), option.similarSearchHint}) {
            if (!param.isEmpty()) {
                filters.append(filters.length() == 0 ? "" : ",").append(param);
            }
        }
        // ijn is zero-based, so page 1 sends ijn=0 and page 3 sends ijn=2.
        return GoogleImageSearchApi.siteUrl() + "/search?tbm=isch&q=" + GoogleImageSearchApi.encode(option.query)
                + "&tbs=" + GoogleImageSearchApi.encode(filters.toString())
                + "&safe=" + (option.safeSearchEnabled ? "active" : "off")
                + "&hl=" + option.locale.getLanguage()
                + "&ijn=" + (page - 1);
    }

    static List<GoogleSearchResult> parse(String page) {
        Gson gson = new Gson();
        List<GoogleSearchResult> results = new ArrayList<>();
        Matcher matcher = RESULT_META.matcher(page);
        // The lazy group stops at the first closing div, so a JSON object must not contain one. A
        // page with no match yields an empty list.
        while (matcher.find()) {
            results.add(new GoogleSearchResult(gson.fromJson(matcher.group(1), GoogleSearchApiResponse.class)));
        }
        return results;
    }
}
