/*
 * Robolectric tests for the launcher's popups: the app popup's rows, the colour picker, the
 * dialogs for a new page and for renaming one, and the page popup. setUp installs three apps,
 * gives red two fake shortcuts through the shadow's static list, and waits for the grid. openPopup
 * long-presses a tile and waits for a fresh popup. click and back each idle the looper for a
 * second, so animations and dismissals finish before the checks. Saved colours and page moves go
 * through the shared LauncherState.
 */
package com.zenralin.chromareborn.ui;

import static com.zenralin.chromareborn.ui.LauncherActivityTest.grid;
import static com.zenralin.chromareborn.ui.LauncherActivityTest.longPress;
import static com.zenralin.chromareborn.ui.LauncherActivityTest.tile;
import static com.zenralin.chromareborn.ui.LauncherActivityTest.touch;
import static com.zenralin.chromareborn.ui.LauncherActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.zenralin.chromalauncher.R;
import com.zenralin.chromareborn.ChromaApp;
import com.zenralin.chromareborn.TestApps;
import com.zenralin.chromareborn.TestShadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LauncherState;
import unnamed.SavedColor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {TestShadows.Wallpaper.class, TestShadows.Launcher.class})
public class LauncherPopupsTest {
    LauncherActivity activity;
    LauncherState state;

    @Before
    public void setUp() throws Exception {
        // Both shadow lists are static, so they are emptied before each test.
        TestShadows.Launcher.STARTED.clear();
        TestShadows.Launcher.SHORTCUTS.clear();
        TestApps.install("a.red", "a.red.Main", "red", 0xFFE53935);
        TestApps.install("a.green", "a.green.Main", "green", 0xFF43A047);
        TestApps.install("a.blue", "a.blue.Main", "blue", 0xFF1E88E5);
        // ShortcutInfo.Builder takes the shortcut's package from the context, so this wrapper
        // makes the shortcuts belong to a.red, which is the package the shadow's getShortcuts
        // filters on.
        Context red = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "a.red";
            }
        };
        // inbox gets rank 0 and compose rank 1, which is why the popup lists inbox first although
        // compose is added first.
        for (String id : new String[] {"compose", "inbox"}) {
            TestShadows.Launcher.SHORTCUTS.add(new ShortcutInfo.Builder(red, id).setShortLabel(id)
                    .setRank(id.equals("inbox") ? 0 : 1).setActivity(new ComponentName("a.red", "a.red.Main"))
                    .setIntent(new Intent(Intent.ACTION_VIEW)).build());
        }
        TestApps.await(ChromaApp.instance.controller.getAppFlow(), list -> list.size() == 3);
        // The same LauncherState the activity follows; tests read saved colours from it and move
        // apps between pages through it.
        state = ChromaApp.instance.launcherState;
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        until(() -> activity.getAdapter().getAppliedPages().size() > 0 && grid(activity).apps.size() == 3);
    }

    LauncherPopup openPopup(String app) throws Exception {
        // The previous popup is remembered so that the wait needs a different object; otherwise a
        // leftover popup would pass at once.
        LauncherPopup old = activity.getPopup();
        Rect bounds = tile(activity, app);
        longPress(grid(activity), bounds.exactCenterX(), bounds.exactCenterY());
        until(() -> activity.getPopup() != null && activity.getPopup() != old);
        return activity.getPopup();
    }

    static List<String> rows(LauncherPopup popup) {
        List<String> rows = new ArrayList<>();
        for (TextView row : popup.textViews) rows.add(row.getText().toString());
        return rows;
    }

    static void click(LauncherPopup popup, String row) {
        popup.textViews.get(rows(popup).indexOf(row)).performClick();
        // One second of looper time lets the click's effects and the popup's closing play out.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    List<String> order() {
        List<String> order = new ArrayList<>();
        // Returns an empty order while the current pager item has no applied page, so until can
        // poll through a page switch.
        if (activity.getAdapter().getAppliedPages().get(activity.pager.getCurrentItem()) == null) return order;
        for (Object app : grid(activity).apps) order.add(((SavedColor) app).packageName);
        return order;
    }

    void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void appPopupListsShortcutsThenActionsAndBackClosesItFirst() throws Exception {
        LauncherPopup popup = openPopup("red");
        // Shortcuts come first, by rank, and the fixed actions follow.
        assertEquals(Arrays.asList("inbox", "compose", "Colour", "Move to new page", "Settings"), rows(popup));
        click(popup, "inbox");
        // Starting a shortcut records its id and closes the popup.
        assertEquals(Arrays.asList("inbox"), TestShadows.Launcher.STARTED);
        assertNull(activity.getPopup());

        state.moveToNewPage(SavedColor.keyOf("a.blue", "a.blue.Main", Process.myUserHandle()), "Second");
        until(() -> activity.getPageItems().size() == 2);
        activity.scrollToPage(1);
        until(() -> activity.getCurrentPage() == 1 && order().size() == 1);
        openPopup("blue");
        // The first back closes the popup and leaves the page alone; only the second back returns
        // to page 0.
        back();
        assertNull(activity.getPopup());
        assertEquals(1, activity.getCurrentPage());
        back();
        until(() -> activity.getCurrentPage() == 0);
    }

    @Test
    public void colourPickerSavesTheColourAndTheIconColourClearsIt() throws Exception {
        String key = SavedColor.keyOf("a.red", "a.red.Main", Process.myUserHandle());
        click(openPopup("red"), "Colour");
        until(() -> activity.getPopup() != null && activity.getPopup().getCard().getChildAt(0) instanceof OkHsvSquareView);
        OkHsvHueSlider slider = (OkHsvHueSlider) activity.getPopup().getCard().getChildAt(1);
        // A touch at 90% along the hue track picks a hue. Leaving with back saves it for red,
        // which then sorts last.
        touch(slider, slider.trackRect.left + slider.trackRect.width() * 0.9f, slider.getHeight() / 2f, 0);
        back();
        assertTrue(state.colorOf(key) != null);
        until(() -> order().equals(Arrays.asList("a.green", "a.blue", "a.red")));

        // a blue quarter in the icon: the swatches are the icon's colours, the most drawn first
        LayerDrawable icon = new LayerDrawable(new Drawable[] {new ColorDrawable(0xFFE53935),
                new ColorDrawable(0xFF1E88E5)});
        icon.setLayerInsetLeft(1, 324);
        // The new icon is set on the package manager, so the next picker opens with swatches taken
        // from it.
        shadowOf(activity.getPackageManager()).setUnbadgedApplicationIcon("a.red", icon);
        click(openPopup("red"), "Colour");
        until(() -> activity.getPopup() != null && activity.getPopup().getCard().getChildAt(0) instanceof OkHsvSquareView);
        // The swatch row is the card's third child, after the square and the hue slider.
        SwatchRowView swatches = (SwatchRowView) activity.getPopup().getCard().getChildAt(2);
        // startX plus 1.5 cell widths is the centre of the second swatch, which becomes the
        // selection.
        touch(swatches, swatches.startX + swatches.cellWidth * 1.5f, swatches.getHeight() / 2f, 0);
        assertEquals(swatches.colors[1], swatches.getSelected());
        // Choosing the first swatch, the icon's most drawn colour, and then going back leaves no
        // saved colour, so red returns to first place.
        touch(swatches, swatches.startX + swatches.cellWidth / 2, swatches.getHeight() / 2f, 0);
        back();
        assertNull(state.colorOf(key));
        until(() -> order().equals(Arrays.asList("a.red", "a.green", "a.blue")));
    }

    @Test
    public void moveToNewPageNamesTheNewPageAndTheIndicatorRenamesIt() throws Exception {
        click(openPopup("green"), "Move to new page");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name is refused and the dialog stays open.
        dialog.<TextView>findViewById(R.id.page_name_input).setText("");
        dialog.findViewById(R.id.page_name_confirm).performClick();
        assertTrue(dialog.isShowing());
        dialog.<EditText>findViewById(R.id.page_name_input).setText("Work");
        // Confirming "Work" moves green to a new page and shows that page.
        dialog.findViewById(R.id.page_name_confirm).performClick();
        until(() -> activity.getPageItems().size() == 2 && activity.getCurrentPage() == 1
                && order().equals(Arrays.asList("a.green")));
        assertEquals("Work", activity.getPageItems().get(1).label);

        // A long press on the second page's half of the indicator opens a rename dialog filled in
        // with the page's current name.
        longPress(activity.indicator, activity.indicator.getWidth() * 0.75f, activity.indicator.getHeight() / 2f);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(R.id.page_name_input);
        assertEquals("Work", input.getText().toString());
        input.setText("Play");
        rename.findViewById(R.id.page_name_confirm).performClick();
        until(() -> activity.getPageItems().get(1).label.equals("Play"));
    }

    @Test
    public void pagePopupOpensTheSettings() throws Exception {
        // No tile is at (5, 5), so the long press opens the page popup, which has only Settings.
        longPress(grid(activity), 5, 5);
        until(() -> activity.getPopup() != null);
        assertEquals(Arrays.asList("Settings"), rows(activity.getPopup()));
        click(activity.getPopup(), "Settings");
        // The start is read from the shadow activity's record; no activity is actually launched.
        assertEquals("com.zenralin.chromareborn.ui.SettingsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
