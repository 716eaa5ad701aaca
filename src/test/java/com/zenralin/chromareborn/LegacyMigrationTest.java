/*
 * Reproduces an older install by writing a Room database and preference values, then runs the
 * application's onCreate and checks what the start-up migration leaves: a second page holding the
 * hidden app, converted preference values and no database file left behind.
 */
package com.zenralin.chromareborn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.preference.PreferenceManager;
import androidx.room.Room;

import com.zenralin.chromalauncher.database.ChromaDatabase;
import com.zenralin.chromalauncher.model.AppEntry;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.PageSpec;
import unnamed.SavedColor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyMigrationTest {
    @Test
    public void oldInstallIsMigratedOnStart() throws Exception {
        ChromaApp app = ChromaApp.instance;
        TestApps.install("com.example.red", "com.example.red.Main", "Red", Color.RED);
        TestApps.install("com.example.blue", "com.example.blue.Main", "Blue", Color.BLUE);
        // Uses the same database name that the migration opens.
        ChromaDatabase old = Room.databaseBuilder(app, ChromaDatabase.class, "chroma-database")
                .allowMainThreadQueries().build();
        // The last argument set to true makes Red the hidden entry, and Blue is stored with false.
        old.appsDao().insert(new AppEntry("com.example.red", "com.example.red.Main", "Red", 0, Color.RED, true));
        old.appsDao().insert(new AppEntry("com.example.blue", "com.example.blue.Main", "Blue", 0, Color.BLUE, false));
        // Closed so that onCreate can open the file itself.
        old.close();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putInt("hue_offset", 0).putString("icon_shape", "default")
                .putString("background_mode", "wallpaper").commit();

        // Calling onCreate again on the running instance runs the start-up path, including the
        // migration.
        app.onCreate();

        List<PageSpec> pages = app.launcherState.getPageFlow().getValue();
        assertEquals(2, pages.size());
        assertEquals("Hidden", pages.get(1).label);
        List<SavedColor> apps = TestApps.await(app.controller.getAppFlow(), list -> list.size() == 2);
        for (SavedColor saved : apps) {
            // Red must be on the added second page and Blue on the first; the label is the failure
            // message.
            assertEquals(saved.label.toString(), pages.get(saved.label.equals("Red") ? 1 : 0).key, saved.group);
        }
        // The old preference values are converted: an offset of 0 reads back as 331, the shape
        // "default" as "original", and background_mode is removed.
        assertEquals(331, prefs.getInt("hue_offset", 0));
        assertEquals("original", prefs.getString("icon_shape", null));
        assertFalse(prefs.contains("background_mode"));
        // After the migration the old database file no longer exists.
        assertFalse(app.getDatabasePath("chroma-database").exists());
    }
}
