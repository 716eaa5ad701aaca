/*
 * Wraps the app's default SharedPreferences so callers read boolean, string and int settings by
 * key with a fallback; the getters pass straight through, so a missing key yields the default
 * given.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The app's settings: the default shared preferences that the settings screen writes. */
public final class AppPreferences {
    /**
     * The stored form of a centred grid: CENTER_CENTER's key.
     */
    public static final String DEFAULT_GRID_ALIGNMENT = Alignment.CENTER_CENTER.getKey();

    public final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
