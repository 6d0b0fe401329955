/*
 * Settings screen built from the preferences XML resource. Its one custom action is a button that
 * deletes every stored search history and confirms with a toast.
 */
package syvonor.imagedownloaderpro.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import syvonor.imagedownloaderpro.R;
import syvonor.imagedownloaderpro.SearchHistoryPreferences;

public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The key must match a preference in R.xml.preferences; otherwise findPreference returns
        // null and the next line throws.
        Preference deleteBtn = findPreference("preference_delete_all_search_histories");
        deleteBtn.setOnPreferenceClickListener(new DeleteHistoryClickListener(this));
    }

    class DeleteHistoryClickListener implements Preference.OnPreferenceClickListener{
        final SettingsFragment fragment;
        DeleteHistoryClickListener(SettingsFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Skips the work when the fragment is not attached, since getActivity could then be
            // null and no context would exist for the deletion or the toast.
            if(fragment.isAdded()) {
                SearchHistoryPreferences.deleteAllSearchHistories(fragment.getActivity());
                Toast.makeText(fragment.getActivity(), R.string.deleted_all_of_the_search_histories, Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the click as handled, whether or not the deletion ran.
            return true;
        }
    }
}
