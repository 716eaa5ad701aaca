/*
 * Drives the launcher activity under Robolectric with three sample apps installed, acting as a
 * user would: it taps and long-presses grid entries, uses the app sheet's buttons and reads the
 * intents the activity starts. Hiding and showing an app is checked by waiting until the grid and
 * the hidden-apps list both hold the expected labels. The three helpers below share the work:
 * await polls until a condition holds, labels reduces an adapter to the sample apps' names, and
 * sheet opens an app's sheet and returns its view. Later steps depend on earlier ones, because the
 * hidden list only has an entry after Green has been hidden.
 */
package com.zenralin.chromalauncher.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenralin.chromalauncher.R;
import com.zenralin.chromalauncher.model.AppEntry;
import com.zenralin.chromalauncher.singletons.ChromaApplication;
import com.zenralin.chromareborn.TestApps;
import com.zenralin.chromareborn.ui.SettingsActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyLauncherTest {
    /**
     * Polls at most 500 times, idling the main looper and then sleeping 10 ms each time, which
     * gives background work about five seconds of wall time plus any posted looper work.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails the test here
        // instead of letting later steps run against stale views.
        assertEquals(true, done.getAsBoolean());
    }

    /** The labels of the installed sample apps that [adapter] lists, in order (the launcher lists itself too). */
    private static String labels(android.widget.Adapter adapter) {
        StringBuilder labels = new StringBuilder();
        // A null adapter yields an empty string rather than throwing, so await can poll before the
        // view has been given its adapter.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            AppEntry entry = (AppEntry) adapter.getItem(i);
            // Only packages under com.example are counted, so the launcher's own entry never
            // appears in the compared string.
            if (entry.packageName.startsWith("com.example")) labels.append(entry.label).append(' ');
        }
        // The trailing space is dropped, turning "Red Green Blue " into "Red Green Blue".
        return labels.toString().trim();
    }

    /** Long-presses [position] of [list] and returns the app sheet it opens, once it has settled. */
    private static View sheet(LauncherActivity activity, AbsListView list, int position) {
        // The listener is called directly with a null view and id 0, so the test relies on the
        // listener using only the list and the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        // Advances 300 ms of looper time so the sheet's posted and delayed work runs before its
        // view is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The sheet is taken to be the most recently added fragment.
        return fragments.get(fragments.size() - 1).getView();
    }

    @Test
    public void gridDrawerAndAppSheet() throws InterruptedException {
        // The holder's repository outlives the application of an earlier test in this JVM.
        ReflectionHelpers.setStaticField(ChromaApplication.class, "appRepository", null);
        TestApps.install("com.example.blue", "com.example.blue.Main", "Blue", Color.BLUE);
        TestApps.install("com.example.red", "com.example.red.Main", "Red", Color.RED);
        TestApps.install("com.example.green", "com.example.green.Main", "Green", Color.GREEN);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so the lists can lay out.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        LauncherActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.launcher_activity_grid_view);
        ListView hidden = activity.findViewById(R.id.hidden_apps_list_view);
        // The grid lists the apps in a different order from installation: red, green, blue.
        await(() -> labels(grid.getAdapter()).equals("Red Green Blue"));

        // A tap starts the app.
        grid.performItemClick(null, 0, 0);
        // Position 0 is Red, so the intent that was started must name Red's main class.
        assertEquals("com.example.red.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A long-press opens the app's sheet; hide moves the app into the drawer.
        View sheet = sheet(activity, grid, 1);
        // Position 1 in the red, green, blue order is Green.
        assertEquals("Green", ((TextView) sheet.findViewById(R.id.bottom_sheet_dialog_app_label)).getText().toString());
        // An app that is not hidden has no show button.
        assertEquals(View.GONE, sheet.findViewById(R.id.bottom_sheet_dialog_show).getVisibility());
        sheet.findViewById(R.id.bottom_sheet_dialog_hide).performClick();
        // Waits until both lists agree: Green has left the grid and is the only sample entry in
        // the hidden list.
        await(() -> labels(grid.getAdapter()).equals("Red Blue") && labels(hidden.getAdapter()).equals("Green"));

        // Information, uninstall and launcher settings start their screens.
        sheet(activity, hidden, 0).findViewById(R.id.bottom_sheet_dialog_information).performClick();
        // getNextStartedActivity consumes the intent, so each check reads only the intent started
        // by the click just made.
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.green", info.getDataString());
        sheet(activity, hidden, 0).findViewById(R.id.bottom_sheet_dialog_uninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.green", uninstall.getDataString());
        sheet(activity, hidden, 0).findViewById(R.id.bottom_sheet_dialog_launcher_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Show moves it back out of the drawer.
        sheet(activity, hidden, 0).findViewById(R.id.bottom_sheet_dialog_show).performClick();
        // Once shown again, Green returns between Red and Blue and the hidden list is left empty.
        await(() -> labels(grid.getAdapter()).equals("Red Green Blue") && hidden.getAdapter().isEmpty());

        // A sheet dismissed before its delayed navigation-bar tint runs leaves the launcher running.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Idling without a duration runs only tasks that are due now, so the sheet's delayed work
        // is still queued when the sheet is dismissed; the 300 ms idle below then runs that work,
        // and the test only needs nothing to throw.
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        ((DialogFragment) fragments.get(fragments.size() - 1)).dismiss();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // A sheet left open comes back with its app when the launcher is recreated.
        sheet(activity, grid, 0);
        // recreate() destroys the activity and builds a new one from its saved state, so the
        // fragment manager brings the open sheet back.
        LauncherActivity recreated = controller.recreate().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        fragments = recreated.getSupportFragmentManager().getFragments();
        View restored = fragments.get(fragments.size() - 1).getView();
        // The sheet was opened at position 0, which is Red.
        assertEquals("Red", ((TextView) restored.findViewById(R.id.bottom_sheet_dialog_app_label)).getText().toString());
    }
}
