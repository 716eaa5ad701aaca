/*
 * Fakes app installs and removals for Robolectric tests. install registers a package and its
 * launcher activity with the shadow package manager and the shadow LauncherApps, then fires the
 * package-added callback. remove takes those listings away again and fires package-removed. Tests
 * then call await, which keeps turning the main looper until a StateFlow of the app reaches the
 * wanted state, so that work posted by those callbacks can run.
 */
package com.zenralin.chromareborn;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.os.UserHandle;

import com.google.common.collect.Multimap;

import java.util.function.Predicate;

import kotlinx.coroutines.flow.StateFlow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Installs and removes apps as the package manager and LauncherApps list them, and waits for the app to see it. */
public final class TestApps {
    private TestApps() {
    }

    /** Installs [pkg] with the launcher activity [cls], its [label] and an icon of plain [color]. */
    public static void install(String pkg, String cls, String label, int color) {
        Context context = RuntimeEnvironment.getApplication();
        UserHandle user = Process.myUserHandle();
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = cls;
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = pkg;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // PackageInfo reuses the activity's ApplicationInfo object rather than a second one, so
        // both report the same package.
        info.applicationInfo = activity.applicationInfo;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        // The MAIN/LAUNCHER filter lets launcher-intent queries against the package manager find
        // the activity, not just direct lookups by component.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
        // A plain colour drawable gives each app an icon of exactly the colour passed in.
        shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon(pkg, new ColorDrawable(color));
        // LauncherActivityInfo is built through ReflectionHelpers from a
        // LauncherActivityInfoInternal that carries the activity and the current user.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(activity, null, user)));
        launcherApps().addActivity(user, launcherInfo);
        // Adding to the list makes no callback; notifyPackageAdded is what calls the registered
        // LauncherApps callbacks, so it must come after the activity is listed.
        launcherApps().notifyPackageAdded(pkg);
    }

    /**
     * Removes every listed activity of [pkg] and the package itself, then tells the LauncherApps
     * callbacks that it went.
     */
    public static void remove(String pkg) {
        // The shadow keeps its activities in a static Multimap keyed by user, read here through
        // reflection. removeIf on its values view deletes matching entries from the map itself,
        // for all users.
        Multimap<UserHandle, LauncherActivityInfo> activities =
                ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        activities.values().removeIf(info -> info.getComponentName().getPackageName().equals(pkg));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
        launcherApps().notifyPackageRemoved(pkg);
    }

    /** Runs the main looper until [flow]'s value passes [done], for at most 10 seconds. */
    public static <T> T await(StateFlow<T> flow, Predicate<T> done) throws InterruptedException {
        // The deadline is wall-clock time, not looper time. Each round idles the looper and tests
        // the value before the deadline check, so a value reached in the last round still counts.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T value = flow.getValue();
            if (done.test(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                // The failure message names the last value seen, such as the app list so far.
                throw new AssertionError("still " + value);
            }
            // The sleep gives work on other threads time to progress between rounds.
            Thread.sleep(20);
        }
    }

    private static ShadowLauncherApps launcherApps() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(LauncherApps.class));
    }
}
