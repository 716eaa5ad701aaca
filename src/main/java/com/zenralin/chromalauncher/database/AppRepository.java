/*
 * Keeps a Room table of launchable activities in step with the installed packages and exposes it
 * as LiveData for the launcher grid. The constructor loads the table once, then registers a
 * broadcast receiver that reloads it whenever a package is added, changed or removed. Each reload
 * rebuilds every row but keeps the hidden flag of activities already stored. getAll returns the
 * table's LiveData wrapped together with the default SharedPreferences, and sort orders entries by
 * icon color using options read from the same preferences.
 */
package com.zenralin.chromalauncher.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;
import androidx.room.Room;

import com.zenralin.chromalauncher.R;
import com.zenralin.chromalauncher.activities.LauncherActivity;
import com.zenralin.chromalauncher.lifecycle.SharedPreferenceLiveData;
import com.zenralin.chromalauncher.model.AppEntry;
import com.zenralin.chromalauncher.model.Utils;
import com.zenralin.chromalauncher.singletons.ChromaApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppRepository {

    /**
     * With destructive fallback, Room drops and recreates the tables when the schema version
     * changes without a migration, which loses stored hidden flags; main-thread queries are
     * allowed because refresh, get and insert all run synchronously on the caller's thread.
     */
    private final ChromaDatabase db = Room.databaseBuilder(ChromaApplication.getContext(),
            ChromaDatabase.class, "chroma-database")
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build();

    private final SharedPreferenceLiveData<List<AppEntry>> all;
    private BroadcastReceiver packageChangeBroadcastReceiver;

    private final SharedPreferences prefs;
    private final Resources res;

    public AppRepository() {
        // Load all app entries on startup
        refresh();

        // Add broadcast receivers to monitor app installations/uninstallations
        packageChangeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver reaches the repository through the application singleton, not
                // through this instance.
                ChromaApplication.getAppRepository().refresh();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter must name that scheme or
        // none of the three actions would match.
        filter.addDataScheme("package");
        ChromaApplication.getContext().registerReceiver(packageChangeBroadcastReceiver, filter);

        // Get SharedPreferences and Resources
        prefs = PreferenceManager.getDefaultSharedPreferences(ChromaApplication.getContext());
        res = ChromaApplication.getContext().getResources();

        // The wrapper is built from the preferences and the DAO's LiveData, and its observer
        // pushes each emitted list into the wrapper itself.
        all = new SharedPreferenceLiveData<>(prefs, db.appsDao().getAll(), new Observer<List<AppEntry>>() {
            @Override
            public void onChanged(List<AppEntry> appEntries) {
                all.setValue(appEntries);
            }
        });
    }

    public LiveData<List<AppEntry>> getAll() {
        return all;
    }

    public void insert(AppEntry appEntry) {
        db.appsDao().insert(appEntry);
    }

    public AppEntry get(String className) {
        return db.appsDao().get(className);
    }

    /**
     * Relies on db being ready: field initialisers run before the constructor body, so the call
     * from the constructor finds the database built.
     */
    private void refresh() {
        Log.d("WARNING", "refreshing apps");

        // Get all the launchable apps
        List<AppEntry> all = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchableActivities = ChromaApplication.getContext().getPackageManager()
                .queryIntentActivities(mainIntent, 0);
        for (ResolveInfo info : launchableActivities) {
            String activityName = info.activityInfo.name;

            // Don't display Chroma!
            if (activityName.equals(LauncherActivity.class.getName())) {
                continue;
            }

            // Get the 'hidden' field of the entry
            AppEntry existingEntry = db.appsDao().get(activityName);
            boolean hidden = (existingEntry != null) && existingEntry.hidden;

            all.add(new AppEntry(info.activityInfo, hidden));
        }

        // Store them in the repository
        db.runInTransaction(new Runnable() {
            @Override public void run() {
                db.appsDao().deleteAll();
                db.appsDao().insertAll(all);
            }
        });
    }

    public void sort(List<AppEntry> appEntries) {

        final boolean colorless_apps_first = prefs.getBoolean("colorless_apps_first", res.getBoolean(R.bool.pref_def_colorless_apps_first));
        final boolean inverse_hue_order = prefs.getBoolean("inverse_hue_order", res.getBoolean(R.bool.pref_def_inverse_hue_order));
        final float hue_offset = (float) prefs.getInt("hue_offset", res.getInteger(R.integer.pref_def_hue_offset));

        // Sorts the list in place. Grey icons (saturation 0) stay together in package-name order,
        // before or after all colored icons depending on colorless_apps_first.
        Collections.sort(appEntries, new Comparator<AppEntry>() {
            @Override
            public int compare(AppEntry a, AppEntry b) {

                int aColor = a.color;
                int bColor = b.color;

                float aSaturation = Utils.saturation(aColor);
                float bSaturation = Utils.saturation(bColor);

                // First sort grey apps by package name
                if (aSaturation == 0 && bSaturation == 0) {
                    return a.packageName.compareTo(b.packageName);
                }

                // Colorless apps go first or last depending on the preference
                if (aSaturation == 0) {
                    return colorless_apps_first ? -1 : 1;
                }
                if (bSaturation == 0) {
                    return colorless_apps_first ? 1 : -1;
                }

                // Offset the hue to change the first hue in the colormap
                float aHue = (Utils.hue(aColor) + hue_offset) % 360f;
                float bHue = (Utils.hue(bColor) + hue_offset) % 360f;

                // Sort apps of same hue by package name
                if (aHue == bHue) {
                    return a.packageName.compareTo(b.packageName);
                }

                // Sort non-grey apps by hue
                return Float.compare(aHue, bHue) * (inverse_hue_order ? -1 : 1);
            }
        });
    }
}
