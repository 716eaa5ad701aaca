/*
 * Sorts four app entries with the application's repository and checks the order that results,
 * first under the default preferences and then after changing the hue offset, placing colourless
 * apps first and reversing the hue order.
 */
package com.zenralin.chromalauncher.database;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import androidx.preference.PreferenceManager;

import com.zenralin.chromalauncher.model.AppEntry;
import com.zenralin.chromalauncher.singletons.ChromaApplication;
import com.zenralin.chromareborn.ChromaApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {
    private static String order(List<AppEntry> entries) {
        // Sorts the list in place, so the second call starts from the order left by the first one.
        ChromaApplication.getAppRepository().sort(entries);
        StringBuilder labels = new StringBuilder();
        for (AppEntry entry : entries) {
            labels.append(entry.label).append(' ');
        }
        return labels.toString().trim();
    }

    @Test
    public void sortsByOffsetHueWithColourlessAppsApart() {
        List<AppEntry> entries = new ArrayList<>();
        // Gray carries no hue, which makes "grey" the colourless entry.
        for (int color : new int[] {Color.BLUE, Color.GRAY, Color.GREEN, Color.RED}) {
            entries.add(new AppEntry("p" + color, "c" + color, color == Color.GRAY ? "grey" : color == Color.RED
                    ? "red" : color == Color.GREEN ? "green" : "blue", 0, color, false));
        }
        // With default preferences, the hued apps run red, green, blue and the colourless one
        // comes last.
        assertEquals("red green blue grey", order(entries));

        // commit() writes the preferences at once, so they are in place before the next sort.
        PreferenceManager.getDefaultSharedPreferences(ChromaApp.instance).edit().putInt("hue_offset", 200)
                .putBoolean("colorless_apps_first", true).putBoolean("inverse_hue_order", true).commit();
        assertEquals("grey green red blue", order(entries));
    }
}
