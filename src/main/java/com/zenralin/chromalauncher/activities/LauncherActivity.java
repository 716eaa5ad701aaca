/*
 * Shows the launcher's app grid and keeps it in step with the app repository. Each time the
 * repository's list LiveData emits, updateGrid rebuilds the grid and updateBackgroundColor
 * recomputes the translucent black backdrop. updateGrid defers its work with gridView.post, picks
 * a column count, optionally fills empty trailing cells with hidden apps, sorts the result by
 * color and installs a fresh AppGridAdapter. backgroundAlpha is written by updateBackgroundColor
 * and read by the drawer listener, which blends the system bars toward opaque black as the drawer
 * opens. Taps launch the tapped app; long presses open a bottom sheet for that entry.
 */
package com.zenralin.chromalauncher.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import com.zenralin.chromalauncher.R;
import com.zenralin.chromalauncher.adapters.AppGridAdapter;
import com.zenralin.chromalauncher.fragments.AppEntryBottomSheetDialogFragment;
import com.zenralin.chromalauncher.model.AppEntry;
import com.zenralin.chromalauncher.singletons.ChromaApplication;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private GridView gridView;

    private SharedPreferences prefs;
    private Resources res;

    /**
     * Alpha from 0 to 255 of the black backdrop; updateBackgroundColor sets it, and onDrawerSlide
     * uses it as the value for a fully closed drawer.
     */
    private int backgroundAlpha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legacy_launcher_activity);

        // Fetch needed views
        drawerLayout = findViewById(R.id.launcher_activity_drawer_layout);
        gridView = findViewById(R.id.launcher_activity_grid_view);

        // Fetch SharedPreferences and Resources
        prefs = PreferenceManager.getDefaultSharedPreferences(ChromaApplication.getContext());
        res = getResources();

        // Fade the background in sync with the drawer
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Linear blend from backgroundAlpha at slideOffset 0 to 255 at slideOffset 1; for
                // example, backgroundAlpha 128 and slideOffset 0.5 give 128*0.5 + 127.5 = 191.5,
                // cast to 191.
                int colorWithAlpha = Color.argb
                        ((int) (backgroundAlpha * (1 - slideOffset) + slideOffset * 255f), 0, 0, 0);
                getWindow().setStatusBarColor(colorWithAlpha);
                getWindow().setNavigationBarColor(colorWithAlpha);
            }
        });

        // Launch activity on item click
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter currently installed, so position indexes the
                // sorted displayed list built in updateGrid, hidden filler apps included.
                AppEntry entry = (AppEntry) gridView.getAdapter().getItem(position);
                // makeMainActivity builds an ACTION_MAIN, CATEGORY_LAUNCHER intent for exactly
                // this package and activity class, and NEW_TASK starts it in its own task.
                Intent intent = Intent.makeMainActivity(new ComponentName(entry.packageName, entry.className));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, ChromaApplication.slideUpBundle);
            }
        });

        // Show app bottom sheet on item long click
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AppEntry entry = (AppEntry) gridView.getAdapter().getItem(position);
                AppEntryBottomSheetDialogFragment bottomSheetFragment = new AppEntryBottomSheetDialogFragment(entry);
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
                return true;
            }
        });

        // With this activity as lifecycle owner, updates are delivered only while it is at least
        // started, and the observer is removed when it is destroyed.
        ChromaApplication.getAppRepository().getAll().observe(this, new Observer<List<AppEntry>>() {
            @Override
            public void onChanged(final List<AppEntry> appEntries) {
                updateGrid(appEntries);
                updateBackgroundColor();
            }
        });
    }

    public void updateGrid(final List<AppEntry> appEntries) {
        // Wait for the gridView to be laid out, otherwise its measurements are all wrong
        gridView.post(new Runnable() {
            @Override
            public void run() {

                // Separate visible from hidden apps
                List<AppEntry> visibleAppEntries = new ArrayList<>();
                List<AppEntry> hiddenAppEntries = new ArrayList<>();
                for (AppEntry entry : appEntries) {
                    if (entry.hidden) {
                        hiddenAppEntries.add(entry);
                    } else {
                        visibleAppEntries.add(entry);
                    }
                }

                // Compute the best number of columns, i.e. when the cells would look most square
                boolean auto_columns = prefs.getBoolean("auto_columns", res.getBoolean(R.bool.pref_def_auto_columns));
                int numberOfColumns = 1;
                if (auto_columns) {
                    float bestRatio = 0;
                    // Tries every column count from 1 to the number of visible apps. A count
                    // replaces the current one only if its cell width/height ratio is closer to 1
                    // than bestRatio; since bestRatio starts at 0, the first winner must lie
                    // within 1 of square. Per-cell sizes use integer division. For example, 10
                    // apps in a 1000x2000 grid give ratios 5, 1.25, 0.666 and 0.375 for 1 to 4
                    // columns, so 2 columns win. The count stays 1 if nothing qualifies or if no
                    // app is visible.
                    for (int columns = 1; columns <= visibleAppEntries.size(); columns++) {
                        int rows = visibleAppEntries.size() / columns + ((visibleAppEntries.size() % columns) > 0 ? 1 : 0);
                        float ratio = (float) (gridView.getWidth() / columns) / (gridView.getHeight() / rows);
                        if (Math.abs(ratio - 1) < Math.abs(bestRatio - 1)) {
                            bestRatio = ratio;
                            numberOfColumns = columns;
                        }
                    }
                } else {
                    numberOfColumns = prefs.getInt("number_of_columns", res.getInteger(R.integer.pref_def_number_of_columns));
                }

                // Build the displayed appEntries
                List<AppEntry> displayedAppEntries = new ArrayList<>(visibleAppEntries);
                boolean completeTheGrid = prefs.getBoolean("complete_the_grid", res.getBoolean(R.bool.pref_def_complete_the_grid));
                if (completeTheGrid) {
                    // Only the empty cells of the last row are filled. For example, 10 visible
                    // apps in 3 columns make 4 rows and 12 slots, so the first 2 hidden apps in
                    // color order are added, or fewer if there are not enough hidden apps.
                    int rows = (visibleAppEntries.size() / numberOfColumns) + ((visibleAppEntries.size() % numberOfColumns) > 0 ? 1 : 0);
                    int slots = rows * numberOfColumns;
                    ChromaApplication.getAppRepository().sort(hiddenAppEntries);
                    for (int i = 0; i < slots - visibleAppEntries.size() && i < hiddenAppEntries.size(); i++) {
                        displayedAppEntries.add(hiddenAppEntries.get(i));
                    }
                }
                // Sorting the combined list places hidden filler apps among the visible ones by
                // color, not at the end.
                ChromaApplication.getAppRepository().sort(displayedAppEntries);

                // Update the gridView
                gridView.setNumColumns(numberOfColumns);
                // A new adapter is installed on every update instead of notifying the old one, so
                // every cell is rebuilt for the new column count.
                gridView.setAdapter(new AppGridAdapter(displayedAppEntries));
            }
        });
    }

    private void updateBackgroundColor() {
        String background_mode = prefs.getString("background_mode", res.getString(R.string.pref_def_background_mode));
        if (background_mode.equals("wallpaper")) {
            // The percentage preference is scaled to 0 to 255 with integer math, so 50 gives
            // 50*255/100 = 127; any other mode uses fully opaque black.
            backgroundAlpha = prefs.getInt("wallpaper_opacity", res.getInteger(R.integer.pref_def_wallpaper_opacity)) * 255 / 100;
        } else {
            backgroundAlpha = 255;
        }
        int colorWithAlpha = Color.argb(backgroundAlpha, 0, 0, 0);
        gridView.setBackgroundColor(colorWithAlpha);
        getWindow().setStatusBarColor(colorWithAlpha);
        getWindow().setNavigationBarColor(colorWithAlpha);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so Back only closes the drawer and never finishes the launcher.
        drawerLayout.closeDrawers();
    }
}
