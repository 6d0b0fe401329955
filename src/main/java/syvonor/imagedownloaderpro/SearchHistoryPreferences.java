/*
 * Stores the query history as one JSON array string under a single key. Each add reads and parses
 * the whole list, changes it, and writes it back with apply.
 */
package syvonor.imagedownloaderpro;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Search queries stored as a JSON list, oldest first.
 */
public class SearchHistoryPreferences {
    private static final String KEY_SEARCH_HISTORY = "search_history";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("search_history_preferences", Context.MODE_PRIVATE);
    }

    public static List<String> getSearchHistory(Context context) {
        String json = getPreferences(context).getString(KEY_SEARCH_HISTORY, "[]");
        // A missing key falls back to an empty JSON array, which parses to an empty, mutable
        // ArrayList.
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    /**
     * A query searched again moves to the newest place instead of appearing twice.
     */
    public static void addSearchHistory(Context context, String query) {
        List<String> history = getSearchHistory(context);
        // Example: [cat, dog] plus cat removes the old cat and appends it, giving [dog, cat].
        history.remove(query);
        history.add(query);
        getPreferences(context).edit().putString(KEY_SEARCH_HISTORY, new Gson().toJson(history)).apply();
    }

    public static void deleteAllSearchHistories(Context context) {
        // Removing the key makes the next read return the empty-list default.
        getPreferences(context).edit().remove(KEY_SEARCH_HISTORY).apply();
    }
}
