/*
 * Checks the scraper's two static steps under Robolectric: buildUrl turns a SearchOption and a
 * page number into a search address, and parse turns a result page into GoogleSearchResult objects
 * taken from the JSON inside rg_meta elements.
 */
package syvonor.imagedownloaderpro.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import syvonor.imagedownloaderpro.search.SearchColor;
import syvonor.imagedownloaderpro.search.SearchLicense;
import syvonor.imagedownloaderpro.search.SearchOption;
import syvonor.imagedownloaderpro.search.SearchSize;
import syvonor.imagedownloaderpro.search.SearchTime;
import syvonor.imagedownloaderpro.search.SearchType;

@RunWith(RobolectricTestRunner.class)
public class GoogleImageSearchApiScraperTest {
    @Test
    public void requestCarriesEveryChosenFilterSafeSearchLanguageAndPage() {
        // The search.site system property supplies the base address, which every expected URL
        // starts with.
        System.setProperty("search.site", "http://site");
        SearchOption option = new SearchOption(RuntimeEnvironment.getApplication());
        // A fresh option gives an empty q and tbs with safe=active, and page 1 maps to ijn=0.
        assertEquals("http://site/search?tbm=isch&q=&tbs=&safe=active&hl=en&ijn=0", GoogleImageSearchApiScraper.buildUrl(option, 1));
        option.query = "red cats";
        option.searchType = SearchType.FACE;
        option.color = SearchColor.BLACK_AND_WHITE;
        option.size = SearchSize.MEDIUM;
        option.time = SearchTime.PAST_24_HOURS;
        option.license = SearchLicense.LABELED_FOR_REUSE;
        option.similarSearchHint = "simg:AB";
        option.safeSearchEnabled = false;
        // Page 3 gives ijn=2. The filters join with commas in the order type, color, size, time,
        // license and similar hint, then get URL-encoded (%3A for a colon, %2C for a comma). The
        // space in the query becomes a plus sign.
        assertEquals("http://site/search?tbm=isch&q=red+cats&tbs=itp%3Aface%2Cic%3Agray%2Cisz%3Am%2Cqdr%3Ad%2Csur%3Afc%2Csimg%3AAB&safe=off&hl=en&ijn=2",
                GoogleImageSearchApiScraper.buildUrl(option, 3));
    }

    @Test
    public void parseReadsEachResultMetaAndSavesOtherTypesAsJpg() {
        // Both rg_meta divs are read, with or without notranslate, and the class="other" div is
        // skipped, so the page gives two results.
        List<GoogleSearchResult> results = GoogleImageSearchApiScraper.parse("<div class=\"rg_meta notranslate\">"
                + "{\"ou\":\"http://i/1.gif\",\"tu\":\"http://t/1\",\"ity\":\"gif\",\"ow\":\"640\",\"oh\":\"480\",\"pt\":\"One\",\"ru\":\"http://p/1\"}</div>"
                + "<div class=\"other\">{}</div><div class=\"rg_meta\">{\"ity\":\"jpeg\",\"ow\":\"1\",\"oh\":\"2\"}</div>");
        assertEquals(2, results.size());
        GoogleSearchResult first = results.get(0);
        assertEquals("One 640x480 http://i/1.gif http://t/1 http://p/1 gif",
                first.title + " " + first.width + "x" + first.height + " " + first.imageUrl + " " + first.thumbnailUrl + " " + first.pageUrl + " " + first.getFileExtension());
        // An ity of jpeg comes back as jpg, while the first result's gif is kept.
        assertEquals("jpg", results.get(1).getFileExtension());
    }
}
