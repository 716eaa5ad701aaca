/*
 * Watches shared preference changes and asks the settings activity to apply its background again,
 * but only for the transparent_settings key; other keys are ignored.
 */
package unnamed;

import android.content.SharedPreferences;

import com.zenralin.chromareborn.ui.SettingsActivity;

/** Re-applies the settings screen's background when `transparent_settings` changes. */
public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SettingsActivity activity;

    public PrefsChangeListener(SettingsActivity activity, byte id) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("transparent_settings".equals(key)) activity.applyBackgroundColor();
    }
}
