/*
 * Robolectric tests that drive the launcher activity through touches, accessibility actions,
 * preference writes and page moves. They check the grid order, grid geometry, current page and
 * indicator. setUp installs four single-colour apps and waits first for the app controller and
 * then for the grid to show them. Changes take effect asynchronously, so each step is followed by
 * until, which turns the main looper until a condition holds. The static polling, touch and lookup
 * helpers here are also used by the other launcher test classes.
 */
package com.zenralin.chromareborn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import com.zenralin.chromareborn.ChromaApp;
import com.zenralin.chromareborn.TestApps;
import com.zenralin.chromareborn.TestShadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SavedColor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {TestShadows.Wallpaper.class, TestShadows.Launcher.class})
public class LauncherActivityTest {
    LauncherActivity activity;

    @Before
    public void setUp() throws Exception {
        // STARTED is a static list on the shadow, so it must be cleared or it would keep launches
        // from earlier tests.
        TestShadows.Launcher.STARTED.clear();
        TestApps.install("a.red", "a.red.Main", "red", 0xFFE53935);
        TestApps.install("a.green", "a.green.Main", "green", 0xFF43A047);
        TestApps.install("a.blue", "a.blue.Main", "blue", 0xFF1E88E5);
        TestApps.install("a.grey", "a.grey.Main", "grey", 0xFF9E9E9E);
        // Waiting on the controller first means the activity is built with all four apps known;
        // the second wait covers the grid catching up.
        TestApps.await(ChromaApp.instance.controller.getAppFlow(), list -> list.size() == 4);
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        until(() -> labels().size() == 4);
    }

    // Polls up to 500 times with a 10 ms sleep, then idles once more and asserts, so a condition
    // that is never reached fails here instead of hanging the test.
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    static AppGridView grid(LauncherActivity activity) {
        // Returns the grid view of the applied page at the pager's current item.
        return activity.getAdapter().getAppliedPages().get(activity.pager.getCurrentItem()).getGridView();
    }

    List<String> labels() {
        List<String> labels = new ArrayList<>();
        // Before the first page is applied there is nothing to read, so an empty list comes back
        // and until keeps polling.
        if (activity.getAdapter().getAppliedPages().size() == 0) return labels;
        // Labels are package names minus their first two characters, so "a.red" reads "red".
        for (Object app : grid(activity).apps) labels.add(((SavedColor) app).packageName.substring(2));
        return labels;
    }

    // Sends a down, then advances the paused main looper by holdMillis so timed callbacks such as
    // the long-press check can run. It then sends an up stamped with the advanced clock and idles
    // again for anything the up posted.
    static void touch(View view, float x, float y, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    static void longPress(View view, float x, float y) {
        // Holding 100 ms past the system long-press timeout makes sure the long press has fired
        // before the finger lifts.
        touch(view, x, y, ViewConfiguration.getLongPressTimeout() + 100);
    }

    static Rect tile(LauncherActivity activity, String label) {
        AppGridView grid = grid(activity);
        for (int i = 0; i < grid.apps.size(); i++) {
            // Matches the package "a." + label, so only apps installed with that prefix can be
            // found; a missing label fails with the label as the message.
            if (((SavedColor) grid.apps.get(i)).packageName.equals("a." + label)) return grid.cellRect(i);
        }
        throw new AssertionError(label);
    }

    void setPref(String key, Object value) {
        // Writes straight to the activity's own SharedPreferences. Boolean and Integer values get
        // typed puts, and anything else is cast to String. commit stores the change before it
        // returns.
        android.content.SharedPreferences.Editor editor = activity.prefs.preferences.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, (String) value);
        editor.commit();
    }

    @Test
    public void appsAreSortedByColourAndTheOrderPreferencesChangeIt() throws Exception {
        assertEquals(Arrays.asList("red", "green", "blue", "grey"), labels());
        TestApps.install("a.white", "a.white.Main", "white", 0xFFF5F5F5);
        TestApps.install("a.dark", "a.dark.Main", "dark", 0xFF212121);
        // Coloured apps come first in hue order, then the colourless ones from dark through grey
        // to white.
        until(() -> labels().equals(Arrays.asList("red", "green", "blue", "dark", "grey", "white")));
        setPref("inverse_colorless_order", true);
        // inverse_colorless_order reverses only the colourless group.
        until(() -> labels().equals(Arrays.asList("red", "green", "blue", "white", "grey", "dark")));
        setPref("inverse_hue_order", true);
        // inverse_hue_order reverses only the coloured group.
        until(() -> labels().equals(Arrays.asList("blue", "green", "red", "white", "grey", "dark")));
        setPref("colorless_apps_first", true);
        // colorless_apps_first puts the colourless group ahead and keeps the order inside each
        // group.
        until(() -> labels().equals(Arrays.asList("white", "grey", "dark", "blue", "green", "red")));
        setPref("inverse_hue_order", false);
        // With hue order back to normal, a hue_offset of 200 changes where the hue order starts:
        // the expected list has blue first, then red and green.
        setPref("hue_offset", 200);
        until(() -> labels().equals(Arrays.asList("white", "grey", "dark", "blue", "red", "green")));
    }

    @Test
    public void tapAndAccessibilityActionsStartTheAppOrOpenItsPopup() throws Exception {
        Rect green = tile(activity, "green");
        // A zero-length hold is a tap, which starts the app's launcher activity through the
        // shadow's startMainActivity.
        touch(grid(activity), green.exactCenterX(), green.exactCenterY(), 0);
        assertEquals(Arrays.asList("a.green.Main"), TestShadows.Launcher.STARTED);

        // Virtual view ids follow grid positions: in the order red, green, blue, grey, id 2 is
        // blue and id 0 is red.
        AccessibilityNodeProviderCompat helper = grid(activity).accessibilityHelper.getAccessibilityNodeProvider(grid(activity));
        assertTrue(helper.performAction(2, AccessibilityNodeInfoCompat.ACTION_CLICK, null));
        assertEquals("a.blue.Main", TestShadows.Launcher.STARTED.get(1));
        assertTrue(helper.performAction(0, AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, null));
        until(() -> activity.getPopup() != null);
    }

    @Test
    public void columnPreferencesAndHexagonsShapeTheGrid() throws Exception {
        // Eight more apps of one colour bring the count to twelve, enough to fill several rows.
        for (int i = 0; i < 8; i++) TestApps.install("b.app" + i, "b.app" + i + ".Main", "App" + i, 0xFF3949AB);
        until(() -> labels().size() == 12);
        // Automatic columns are turned off first so that the fixed column count applies.
        setPref("auto_columns", false);
        setPref("number_of_columns", 5);
        until(() -> grid(activity).gridGeometry.perRow == 5);
        setPref("hexagon_grid", true);
        until(() -> grid(activity).gridGeometry.hexagonal);
        AppGridView grid = grid(activity);
        // Hexagonal rows alternate between 4 and 5 cells, each row sqrt(3)/2 cells below the last.
        List<Rect> rects = grid.rects;
        // With five columns the first row holds cells 0 to 3, and the second row starts at cell 4,
        // HEX_ROW_RATIO cell sizes lower. The 1.5 px tolerance allows for rounding to integer
        // rects.
        assertEquals(rects.get(0).top + GridGeometry.HEX_ROW_RATIO * grid.cellSize, rects.get(4).top, 1.5f);
        assertEquals(rects.get(0).top, rects.get(3).top);
    }

    @Test
    public void pagesSwipeWrapAndComeBackToTheFirst() throws Exception {
        String blue = SavedColor.keyOf("a.blue", "a.blue.Main", android.os.Process.myUserHandle());
        // Moving blue to a new page named Second gives two pages, the second holding only blue.
        LauncherActivity.Companion.getPages().moveToNewPage(blue, "Second");
        until(() -> activity.getPageItems().size() == 2 && activity.getAdapter().getPages().get(1).size() == 1);

        activity.pager.beginFakeDrag();
        // A drag to the left of 60% of the width, more than half, makes the pager settle on the
        // next page.
        activity.pager.fakeDragBy(-activity.pager.getWidth() * 0.6f);
        activity.pager.endFakeDrag();
        until(() -> activity.getCurrentPage() == 1);
        // Back from a later page returns to the first.
        activity.getOnBackPressedDispatcher().onBackPressed();
        until(() -> activity.getCurrentPage() == 0);

        // With two pages, a touch at three quarters of the indicator's width lands on the second
        // page's half.
        touch(activity.indicator, activity.indicator.getWidth() * 0.75f, activity.indicator.getHeight() / 2f, 0);
        until(() -> activity.getCurrentPage() == 1);
        // A home intent that reaches the running activity brings the launcher back to the first
        // page.
        activity.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        until(() -> activity.getCurrentPage() == 0);

        setPref("wrap_pages", true);
        until(() -> activity.getInfiniteScroll());
        activity.scrollToPage(1);
        until(() -> activity.getCurrentPage() == 1);
        // With wrapping on, the item after page 1 shows page 0, so the pager's own item number is
        // read rather than assumed.
        int item = activity.pager.getCurrentItem();
        activity.pager.setCurrentItem(item + 1, false);
        until(() -> activity.getCurrentPage() == 0);
    }

    @Test
    public void indicatorPreferencesMoveAndFadeIt() throws Exception {
        setPref("indicator_position", "top");
        until(() -> ((FrameLayout.LayoutParams) activity.indicator.getLayoutParams()).gravity == Gravity.TOP);
        setPref("indicator_transient", true);
        // Once transient, the indicator rests fully transparent.
        until(() -> activity.indicator.getAlpha() == 0f);
        // Scroll state 1 shows the indicator within one second of looper time, and state 0 fades
        // it out again within two.
        activity.getPageCallback().onPageScrollStateChanged(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, activity.indicator.getAlpha(), 0f);
        activity.getPageCallback().onPageScrollStateChanged(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0f, activity.indicator.getAlpha(), 0f);
    }
}
