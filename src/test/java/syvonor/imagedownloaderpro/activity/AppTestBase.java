package syvonor.imagedownloaderpro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import syvonor.imagedownloaderpro.search.SearchOption;

import searchsite.SearchSiteStub;

/**
 * Runs the search site stub, points the app at it and closes every activity a test started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SearchSiteStub site;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startSite() throws Exception {
        site = new SearchSiteStub(0);
        System.setProperty("search.site", site.url());
    }

    @After
    public void stopAll() {
        // runs what clicks posted, such as ButterKnife's re-enabling of clicks
        idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        site.stop();
    }

    protected SearchActivity search(String query) {
        SearchOption option = new SearchOption(RuntimeEnvironment.getApplication());
        option.query = query;
        return start(SearchActivity.class, SearchActivity.createSearchIntent(RuntimeEnvironment.getApplication(), option));
    }

    protected static void awaitResults(SearchActivity activity, int count) throws InterruptedException {
        idleUntil(() -> activity.adapter.getResultCount() == count);
    }

    /** The query strings of the result pages asked for, in order. */
    protected List<String> searches() {
        List<String> searches = new ArrayList<>();
        for (URI request : site.requests) {
            if (request.getPath().equals("/search")) {
                searches.add(request.getQuery());
            }
        }
        return searches;
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Recreates the activity, as a rotation does, without idling first. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T rotate(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.recreate();
                return (T) controller.get();
            }
        }
        throw new AssertionError("not started");
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()).asSubclass(expected), intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Work posted to the main thread from other threads runs only while the test idles it. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }


    protected static String app(int stringId) {
        return RuntimeEnvironment.getApplication().getString(stringId);
    }
}
