package syvonor.imagedownloaderpro.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

/**
 * Talks to the image search site. Its address is the system property search.site, the public
 * site by default.
 */
public class GoogleImageSearchApi {
    private static final Pattern SIMILAR_HINT = Pattern.compile("simg:[^&\"'<\\s]+");

    static String siteUrl() {
        return System.getProperty("search.site", "https://www.google.com");
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String fetch(String url) throws IOException {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /**
     * Asks the site's search by image for the hint (a simg: filter) that finds images like the
     * given one.
     */
    public static Observable<String> fetchSimilarSearchHint(final String query, final String imageUrl, final String sourceUrl, final Locale locale) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String page = fetch(siteUrl() + "/searchbyimage?image_url=" + encode(imageUrl)
                        + "&q=" + encode(query) + "&page_url=" + encode(sourceUrl) + "&hl=" + locale.getLanguage());
                Matcher matcher = SIMILAR_HINT.matcher(page);
                if (!matcher.find()) {
                    throw new IOException("No similar search hint for " + imageUrl);
                }
                return matcher.group();
            }
        });
    }
}
