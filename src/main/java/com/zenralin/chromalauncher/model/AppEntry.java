/*
 * Describes one launchable activity as a Room row in app_entries, keyed by its class name, with
 * its package, label, icon resource id, main color and hidden flag; the loaded icon and the
 * palette live only in memory. One constructor builds an entry from an ActivityInfo and derives
 * the color from the icon. The other rebuilds an entry from stored column values and reloads the
 * icon from the package manager.
 */
package com.zenralin.chromalauncher.model;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.zenralin.chromalauncher.singletons.ChromaApplication;

@Entity(tableName = "app_entries")
public class AppEntry {
    public String packageName;
    @PrimaryKey
    @NonNull
    public String className;
    public String label;
    @Ignore
    public Drawable icon;
    public int iconRes;
    @Ignore
    public BetterPalette palette;
    public int color;
    public boolean hidden;

    /**
     * Room skips this constructor; here color is the most populous palette color of the loaded
     * icon.
     */
    @Ignore
    public AppEntry(ActivityInfo activityInfo, boolean hidden) {
        final PackageManager pm = ChromaApplication.getContext().getPackageManager();
        packageName = activityInfo.packageName;
        className = activityInfo.name;
        label = activityInfo.loadLabel(pm).toString();
        icon = activityInfo.loadIcon(pm);
        iconRes = activityInfo.icon;
        palette = new BetterPalette(icon);
        color = palette.getMainColor();
        this.hidden = hidden;
    }

    /**
     * Room builds rows through this constructor; palette stays null, and icon stays null if the
     * component can no longer be found.
     */
    public AppEntry(String packageName, String className, String label, int iconRes, int color, boolean hidden) {
        final PackageManager pm = ChromaApplication.getContext().getPackageManager();
        this.packageName = packageName;
        this.className = className;
        this.label = label;
        this.iconRes = iconRes;
        this.color = color;
        this.hidden = hidden;
        try {
            icon = pm.getActivityIcon(new ComponentName(packageName, className));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
