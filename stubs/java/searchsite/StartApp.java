package searchsite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.activity.SearchActivity;
import syvonor.imagedownloaderpro.adapter.GoogleSearchResultRecyclerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (Robolectric stands in for the Android host): runs the search site stub,
 * points the app's search address (system property search.site) at it, launches the activity
 * of the manifest's launcher intent, prints the views the start screen shows and saves it as
 * target/start-screen.png. Run it with: mvn -q test -Dtest=StartApp
 * With -Dqueries=cats,dogs it first types each query into the search screen, submits it, prints
 * the results found, and comes back to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        SearchSiteStub site = new SearchSiteStub(0);
        System.setProperty("search.site", site.url());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ActivityController<? extends Activity> start = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
            Activity activity = start.get();
            System.out.println("Search site stub at " + site.url() + "\nStarted " + activity.getClass().getName());
            for (String query : System.getProperty("queries", "").split(",")) {
                if (!query.isEmpty()) {
                    search(activity, query);
                }
            }
            start.pause().stop().restart().start().resume();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("The start screen shows:");
            print(activity.getWindow().getDecorView(), "  ");
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        } finally {
            site.stop();
        }
    }

    /** Taps the query box, types the query, submits it and waits for the first results. */
    private static void search(Activity start, String query) throws Exception {
        start.findViewById(R.id.inputbox).performClick();
        Activity options = Robolectric.buildActivity(SearchActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) options.findViewById(R.id.search_edit_text)).setText(query);
        RecyclerView rows = (RecyclerView) options.findViewById(R.id.recyclerview);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewById(R.id.button_submit).performClick();
        Activity results = Robolectric.buildActivity(SearchActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
        GoogleSearchResultRecyclerAdapter grid = (GoogleSearchResultRecyclerAdapter) ((RecyclerView) results.findViewById(R.id.recyclerview)).getAdapter();
        for (int wait = 0; wait < 500 && grid.getResultCount() == 0; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Searched \"" + query + "\": " + grid.getResultCount() + " results");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = "";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().length() > 0 ? " \"" + textView.getText() + "\"" : " hint \"" + textView.getHint() + "\"";
        } else if (view.getContentDescription() != null) {
            text = " (" + view.getContentDescription() + ")";
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
