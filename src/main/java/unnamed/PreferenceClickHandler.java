/*
 * Serves two preference entries through one listener, chosen by the id given at construction: id 0
 * starts a chooser of apps that set the wallpaper, titled by the tapped preference; any other id
 * opens the store page for this app's id.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.zenralin.chromalauncher.BuildConfig;
import com.zenralin.chromareborn.ui.SettingsFragment;

/** The settings' plain entries: 0 opens the system's wallpaper picker, 1 the app's store page. */
public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    private final SettingsFragment fragment;
    private final byte id;

    public PreferenceClickHandler(SettingsFragment fragment, byte id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (id == 0) {
            fragment.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), preference.getTitle()));
        } else {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
        }
        return true;
    }
}
