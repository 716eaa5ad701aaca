/*
 * Opens the settings activity under Robolectric and drives its preference rows through the
 * preference adapter's positions, by clicking or sending synthetic touches. It then checks the
 * stored SharedPreferences values, the card corner shapes, the dialogs and the intents the screen
 * starts. The tall screen qualifier keeps every row bound, so looking up a view holder by adapter
 * position finds one for any key. The @Before method builds a fresh activity and fields for each
 * test, so no test depends on another's clicks.
 */
package com.zenralin.chromareborn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.zenralin.chromalauncher.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // shape paths are slow in the legacy mode
@Config(qualifiers = "w411dp-h3000dp") // every preference on screen at once
public class SettingsActivityTest {
    private SettingsActivity activity;
    private RecyclerView list;
    private PreferenceGroupAdapter adapter;
    private SharedPreferences prefs;

    @Before
    public void open() {
        // setup() takes the activity through create, start and resume with a layout pass, so the
        // recycler view already has bound rows when the tests read them.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        adapter = (PreferenceGroupAdapter) list.getAdapter();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Maps a preference key to its adapter position and then to the bound row's root view; this
     * depends on the row being laid out, which the tall screen qualifier provides.
     */
    private View row(String key) {
        return list.findViewHolderForAdapterPosition(adapter.getPreferenceAdapterPosition(key)).itemView;
    }

    /**
     * Resolves the top-left or bottom-left corner size against fixed 1000 by 1000 bounds, because
     * a relative corner size only yields a number once it has bounds.
     */
    private float corner(MaterialCardView card, boolean top) {
        RectF bounds = new RectF(0, 0, 1000, 1000);
        return (top ? card.getShapeAppearanceModel().getTopLeftCornerSize()
                : card.getShapeAppearanceModel().getBottomLeftCornerSize()).getCornerSize(bounds);
    }

    @Test
    public void showsEveryPreferenceInGroupedCards() {
        float outer = activity.getResources().getDimension(R.dimen.popup_outer_radius);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View view = list.findViewHolderForAdapterPosition(i).itemView;
            // Category headers are not cards, so they are skipped before the cast below.
            if (adapter.getItem(i) instanceof PreferenceCategory) continue;
            keys.add(adapter.getItem(i).getKey());
            MaterialCardView card = (MaterialCardView) view;
            // Assumes position 0 is a category header, so the first non-category item has i at
            // least 1 and getItem(i - 1) stays in range.
            boolean first = adapter.getItem(i - 1) instanceof PreferenceCategory;
            boolean last = i == adapter.getItemCount() - 1 || adapter.getItem(i + 1) instanceof PreferenceCategory;
            // Both directions are asserted: a card in the middle of a group must not have the
            // outer radius. For example, in a group of three cards only the first has an outer top
            // corner and only the third has an outer bottom corner.
            assertEquals(first, corner(card, true) == outer);
            assertEquals(last, corner(card, false) == outer);
        }
        assertEquals(Arrays.asList("grid_alignment", "grid_padding", "auto_columns", "number_of_columns",
                "hexagon_grid", "join_icons", "icon_shape", "icon_size", "icon_border", "tint_icons", "hue_offset",
                "inverse_hue_order", "colorless_apps_first", "inverse_colorless_order", "wrap_pages",
                "indicator_position", "indicator_transient", "transparent_settings", "change_wallpaper", "support"),
                keys);

        View root = activity.findViewById(R.id.settings_root);
        // A colour of 0 means the screen starts with a fully transparent background.
        assertEquals(0, ((ColorDrawable) root.getBackground()).getColor());
        row("transparent_settings").performClick();
        // With a default of true, reading false proves the click turned the option off rather than
        // only leaving it unset.
        assertFalse(prefs.getBoolean("transparent_settings", true));
        // Shifting right by 24 keeps only the alpha byte, so this requires an opaque background
        // whatever its colour.
        assertEquals(0xFF, ((ColorDrawable) root.getBackground()).getColor() >>> 24);
    }

    private static void touch(View view, int action, float x) {
        // Builds a single-pointer event at the given x and the vertical middle of the view;
        // recycle returns the event to the shared pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void sliderAndAlignmentStoreWhatIsChosen() {
        View sizeRow = row("icon_size");
        Slider slider = sizeRow.findViewById(R.id.slider);
        TextView value = sizeRow.findViewById(R.id.slider_value);
        assertEquals("90%", value.getText().toString());
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f);
        // The drag is still in progress here, yet the preference must already be written. The
        // value must also snap to a multiple of 5 strictly between 50 and 75.
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() * 0.37f);
        int stepped = prefs.getInt("icon_size", -1);
        assertTrue(stepped > 50 && stepped < 75 && stepped % 5 == 0);
        assertEquals(stepped + "%", value.getText().toString());
        // An x three times the track width lies past its end, so the value clamps to the maximum,
        // 100.
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() * 3f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * 3f);
        assertEquals(100, prefs.getInt("icon_size", -1));
        assertEquals("100%", value.getText().toString());

        ViewGroup pad = row("grid_alignment").findViewById(R.id.alignment_pad);
        // Child 2 of the nine pad cells must map to "top_right", and afterwards it must be the
        // only checked cell.
        pad.getChildAt(2).performClick();
        assertEquals("top_right", prefs.getString("grid_alignment", null));
        for (int i = 0; i < 9; i++) assertEquals(i == 2, ((Checkable) pad.getChildAt(i)).isChecked());
    }

    @Test
    public void iconShapeDialogShowsShapesAndStoresTheChoice() {
        row("icon_shape").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals(6, choices.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            TextView item = (TextView) choices.getAdapter().getView(i, null, choices);
            assertTrue(item.getCompoundDrawablesRelative()[0] instanceof ShapeRadioDrawable);
        }
        // Selects position 2 with no item view. That must store "circle" and close the dialog.
        choices.performItemClick(null, 2, 2);
        assertEquals("circle", prefs.getString("icon_shape", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void entriesAndMoreMenuStartTheirScreens() {
        row("change_wallpaper").performClick();
        // getNextStartedActivity pops the started intents in order, so each later call sees only
        // the intent from the next click.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        row("support").performClick();
        assertEquals("market://details?id=com.zenralin.chromalauncher",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.settings_more).performClick();
        // Fires the popup menu item whose id is 0, which must open the system home-app settings
        // screen.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
