/*
 * Exercises the application's controller and launcher state through the shared ChromaApp instance.
 * The first test follows installs, removals and reinstalls through the app flow and checks labels,
 * icon colours and the page each app starts on. The second test sets and clears a saved colour,
 * moves an app to a new page and renames it, and then reads the state back through a fresh
 * LauncherState to check that it persisted. Every step waits on the app flow, because it updates
 * after each change rather than during the call.
 */
package com.zenralin.chromareborn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ColorSampleBlock;
import unnamed.LauncherState;
import unnamed.PageSpec;
import unnamed.SavedColor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControllerTest {
    private static final int RED = Color.rgb(220, 30, 30);
    private static final int BLUE = Color.rgb(30, 60, 220);

    private static SavedColor find(List<SavedColor> apps, String pkg) {
        for (SavedColor app : apps) {
            if (app.packageName.equals(pkg)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Two colours count as near when the summed channel differences stay below 12; for example
     * (220,30,30) against (215,33,31) gives 5 + 3 + 1 = 9.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    @Test
    public void appFlowFollowsInstalledApps() throws Exception {
        ChromaApp app = ChromaApp.instance;
        TestApps.install("com.example.red", "com.example.red.Main", "Red", RED);
        TestApps.install("com.example.blue", "com.example.blue.Main", "Blue", BLUE);
        // Blocks until the flow emits a list that meets the predicate, and returns that list.
        List<SavedColor> apps = TestApps.await(app.controller.getAppFlow(), list -> list.size() == 2);
        SavedColor red = find(apps, "com.example.red");
        assertEquals("Red", red.label.toString());
        assertEquals("com.example.red.Main", red.className);
        // The colour is read from the drawn icon, so only closeness is required; the hex string is
        // the failure message.
        assertTrue(Integer.toHexString(red.color), near(RED, red.color));
        assertTrue(near(BLUE, find(apps, "com.example.blue").color));
        // A newly seen app is placed on the first page.
        assertEquals(app.launcherState.getPageFlow().getValue().get(0).key, red.group);

        TestApps.remove("com.example.red");
        apps = TestApps.await(app.controller.getAppFlow(), list -> list.size() == 1);
        assertNull(find(apps, "com.example.red"));
        // a changed package's icon colour is worked out anew
        TestApps.install("com.example.red", "com.example.red.Main", "Red", BLUE);
        apps = TestApps.await(app.controller.getAppFlow(), list -> list.size() == 2);
        assertTrue(near(BLUE, find(apps, "com.example.red").color));
    }

    @Test
    public void savedColoursAndPagesOutliveTheState() throws Exception {
        ChromaApp app = ChromaApp.instance;
        TestApps.install("com.example.red", "com.example.red.Main", "Red", RED);
        TestApps.install("com.example.blue", "com.example.blue.Main", "Blue", BLUE);
        SavedColor red = find(TestApps.await(app.controller.getAppFlow(), list -> list.size() == 2), "com.example.red");
        // Runs the sampling block to completion on the calling thread; a one-colour icon yields a
        // single sample, equal to the app's icon colour.
        int[] samples = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new ColorSampleBlock(app.controller, red));
        assertEquals(red.iconColor, samples[0]);
        assertEquals("only drawn colours", 1, samples.length);

        // A saved colour takes precedence over the icon colour, so the flow soon reports GREEN for
        // the app.
        app.launcherState.setColor(red.key, Color.GREEN);
        TestApps.await(app.controller.getAppFlow(), list -> find(list, "com.example.red").color == Color.GREEN);
        // Clearing with null makes the app fall back to its icon colour.
        app.launcherState.setColor(red.key, null);
        assertFalse(TestApps.await(app.controller.getAppFlow(),
                list -> find(list, "com.example.red").color == red.iconColor).get(0).isSet());

        // moveToNewPage returns the new page; renaming keeps the page's key, so the group check
        // below still matches games.key.
        PageSpec games = app.launcherState.moveToNewPage(red.key, "Games");
        app.launcherState.renamePage(games.key, "Play");
        TestApps.await(app.controller.getAppFlow(), list -> find(list, "com.example.red").group.equals(games.key));
        // A new LauncherState built from the app reads the stored pages and assignments, not the
        // live instance.
        LauncherState reread = new LauncherState(app);
        assertEquals(List.of("Home", "Play"), reread.getPageFlow().getValue().stream().map(p -> p.label).toList());
        assertEquals(games.key, reread.pageOf(red.key));

        // the page the app leaves goes, once no app is on it
        PageSpec other = reread.moveToNewPage(red.key, "Other");
        // Play has been dropped, so Other follows Home.
        assertEquals(List.of("Home", "Other"), reread.getPageFlow().getValue().stream().map(p -> p.label).toList());
        assertEquals(other.key, reread.pageOf(red.key));
    }
}
