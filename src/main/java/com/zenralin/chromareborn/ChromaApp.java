/*
 * Sets up the launcher process when Android creates the application. If an old database from an
 * earlier install is found, it first moves hidden apps and settings over, rewrites or drops old
 * preference keys, clears the old widget host and deletes that database. It then builds the
 * launcher state and controller, hooks the controller's app-change callback to the main thread and
 * starts its background loop in the shared coroutine scope. Other code reaches these objects
 * through the static instance once onCreate has run.
 */
package com.zenralin.chromareborn;

import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Objects;

import kotlin.Triple;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import unnamed.AppEventHandler;
import unnamed.AppPreferences;
import unnamed.Controller;
import unnamed.ControllerLoop;
import unnamed.LauncherState;
import unnamed.LegacyMigration;
import unnamed.OkColorKt;

public final class ChromaApp extends Application {
    /**
     * Set at the start of onCreate, so it is null until the application has been created.
     */
    public static ChromaApp instance;

    public LauncherState launcherState;
    public Controller controller;

    /**
     * Outlives every launched loop. As a supervisor scope, one failed child coroutine does not
     * cancel the others.
     */
    public final CoroutineScope scope;

    public ChromaApp() {
        // Root job combined with the default dispatcher context; a job is added if the context has none
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        instance = this;

        // An old database means a legacy install: migrate its data and settings, then drop it
        if (getDatabasePath("chroma-database").exists()) {
            Object migrationResult;
            try {
                LegacyMigration.migrateHiddenApps(this);
                migrationResult = null;
            } catch (Throwable t) {
                migrationResult = t;
            }
            // A migration failure is only logged, so startup and the settings migration still go
            // ahead.
            Throwable e = (Throwable) migrationResult;
            if (e != null) {
                Log.w("LegacyMigration", "could not read the hidden apps", e);
            }

            AppPreferences prefs = new AppPreferences(this);
            SharedPreferences.Editor editor = prefs.preferences.edit();

            // Renames the old "default" shape value; any other stored value is kept as it is.
            String shape = prefs.preferences.getString("icon_shape", null);
            if (Objects.equals(shape, "default")) {
                editor.putString("icon_shape", "original");
            }

            if (prefs.preferences.contains("hue_offset")) {
                Object storedOffset;
                try {
                    storedOffset = prefs.preferences.getInt("hue_offset", 42);
                } catch (Throwable t) {
                    storedOffset = 42;
                }
                // The old offset counted the other way, so it is inverted. The second modulo
                // brings negatives back into range: a stored 400 gives -40 here and 320 below.
                int oldOffset = (360 - ((Number) storedOffset).intValue()) % 360;
                int hue = (oldOffset + 360) % 360;

                // Fully saturated, full brightness color for the old hue
                float sector = hue / 60f;
                // The hue is split into six 60-degree sectors, and mid is the rising or falling
                // channel within one. For hue 60, sector is 1.0 and mid is 255, so case 1 gives
                // (255, 255, 0).
                int mid = Math.round((1f - Math.abs(sector % 2f - 1f)) * 255f);
                Triple<Integer, Integer, Integer> rgb;
                switch ((int) sector) {
                    case 0:
                        rgb = new Triple<>(255, mid, 0);
                        break;
                    case 1:
                        rgb = new Triple<>(mid, 255, 0);
                        break;
                    case 2:
                        rgb = new Triple<>(0, 255, mid);
                        break;
                    case 3:
                        rgb = new Triple<>(0, mid, 255);
                        break;
                    case 4:
                        rgb = new Triple<>(mid, 0, 255);
                        break;
                    // Hue is below 360, so sector 5 is the only case left here.
                    default:
                        rgb = new Triple<>(255, 0, mid);
                        break;
                }
                int red = rgb.getFirst();
                int green = rgb.getSecond();
                int blue = rgb.getThird();

                // The packed opaque ARGB color is measured with hueOf, and that hue is inverted
                // back into the offset form, then normalised to 0..359.
                int target = Math.round(360f - OkColorKt.hueOf(blue | (red << 16 | 0xff000000 | green << 8)));
                int newOffset = (target % 360 + 360) % 360;
                editor.putInt("hue_offset", newOffset);
            }

            editor.remove("background_mode");
            editor.remove("wallpaper_darkening");
            editor.remove("complete_the_grid");

            // All the edits are written together in one apply call.
            editor.apply();

            try {
                new AppWidgetHost(this, 42).deleteHost();
            } catch (Throwable ignored) {}

            deleteDatabase("chroma-database");
        }

        launcherState = new LauncherState(this);
        Controller newController = new Controller(this, launcherState);
        // The listener is set before the callback is registered, so the first app change already
        // has a handler.
        newController.changeListener = new AppEventHandler(newController, this, (byte) 2);

        // Listen for app changes on the main thread and (re)start the controller's background loop
        Handler handler = new Handler(Looper.getMainLooper());
        newController.launcherApps.registerCallback(newController.launcherAppsCallback, handler);
        Job previousJob = newController.loopJob;
        // Any loop already running is cancelled before a new one starts, so a controller never
        // runs two loops.
        if (previousJob != null) {
            previousJob.cancel(null);
        }
        newController.loopJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ControllerLoop(newController, null));
        controller = newController;
    }
}
