package com.zenralin.chromareborn;

import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import unnamed.AppEventHandler;
import unnamed.AppScope;
import unnamed.BaseContext;
import unnamed.Checks;
import unnamed.ContextDefaults;
import unnamed.ContextFoldStep;
import unnamed.Controller;
import unnamed.ControllerLoop;
import unnamed.DefaultJob;
import unnamed.DispatcherRegistry;
import unnamed.EmptyContexts;
import unnamed.FailureResult;
import unnamed.LauncherState;
import unnamed.LegacyMigration;
import unnamed.OkColorKt;
import unnamed.Prefs;
import unnamed.ResultUtils;
import unnamed.RunningJob;
import unnamed.ScopeContext;
import unnamed.ScopeJob;
import unnamed.ScopeLaunch;
import unnamed.ShapeLookup;
import unnamed.TaskDispatcher;
import unnamed.UnitValue;
import unnamed.ValueTriple;

public final class ChromaApp extends Application {
    public static ChromaApp instance;

    public LauncherState launcherState;
    public Controller controller;

    public final AppScope scope;

    public ChromaApp() {
        // Root job combined with the default dispatcher context; a job is added if the context has none
        ScopeContext context = new ScopeJob();
        TaskDispatcher dispatcher = DispatcherRegistry.defaultDispatcher;
        BaseContext dispatcherContext = ContextDefaults.instance.context;
        if (dispatcherContext != EmptyContexts.EMPTY) {
            context = (ScopeContext) dispatcherContext.fold(context, new ContextFoldStep((byte) 1));
        }
        this.scope = new AppScope(context.get(ShapeLookup.jobKey) == null ? context.plus(new DefaultJob()) : context);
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
                migrationResult = UnitValue.INSTANCE;
            } catch (Throwable t) {
                migrationResult = new FailureResult(t);
            }
            Throwable e = ResultUtils.exceptionOrNull(migrationResult);
            if (e != null) {
                Log.w("LegacyMigration", "could not read the hidden apps", e);
            }

            Prefs prefs = new Prefs(this);
            SharedPreferences.Editor editor = prefs.preferences.edit();

            String shape = prefs.preferences.getString("icon_shape", null);
            if (Checks.areEqual(shape, "default")) {
                editor.putString("icon_shape", "original");
            }

            if (prefs.preferences.contains("hue_offset")) {
                Object storedOffset;
                try {
                    storedOffset = prefs.preferences.getInt("hue_offset", 42);
                } catch (Throwable t) {
                    storedOffset = new FailureResult(t);
                }
                int oldOffset = (360 - ((Number) (storedOffset instanceof FailureResult ? 42 : storedOffset)).intValue()) % 360;
                int hue = (oldOffset + 360) % 360;

                // Fully saturated, full brightness color for the old hue
                float sector = hue / 60f;
                int mid = Checks.roundToInt((1f - Math.abs(sector % 2f - 1f)) * 255f);
                ValueTriple rgb;
                switch ((int) sector) {
                    case 0:
                        rgb = new ValueTriple(255, mid, 0);
                        break;
                    case 1:
                        rgb = new ValueTriple(mid, 255, 0);
                        break;
                    case 2:
                        rgb = new ValueTriple(0, 255, mid);
                        break;
                    case 3:
                        rgb = new ValueTriple(0, mid, 255);
                        break;
                    case 4:
                        rgb = new ValueTriple(mid, 0, 255);
                        break;
                    default:
                        rgb = new ValueTriple(255, 0, mid);
                        break;
                }
                int red = ((Number) rgb.first).intValue();
                int green = ((Number) rgb.second).intValue();
                int blue = ((Number) rgb.third).intValue();

                int target = Checks.roundToInt(360f - OkColorKt.hueOf(blue | (red << 16 | 0xff000000 | green << 8)));
                int newOffset = (target % 360 + 360) % 360;
                editor.putInt("hue_offset", newOffset);
            }

            editor.remove("background_mode");
            editor.remove("wallpaper_darkening");
            editor.remove("complete_the_grid");

            editor.apply();

            try {
                new AppWidgetHost(this, 42).deleteHost();
            } catch (Throwable ignored) {}

            deleteDatabase("chroma-database");
        }

        launcherState = new LauncherState(this);
        Controller newController = new Controller(this, launcherState);
        newController.changeListener = new AppEventHandler(newController, this, (byte) 2);

        // Listen for app changes on the main thread and (re)start the controller's background loop
        Handler handler = new Handler(Looper.getMainLooper());
        newController.launcherApps.registerCallback(newController.launcherAppsCallback, handler);
        RunningJob previousJob = newController.loopJob;
        if (previousJob != null) {
            previousJob.cancel(null);
        }
        newController.loopJob = ScopeLaunch.launch(scope, null, new ControllerLoop(newController, null), 3);
        controller = newController;
    }
}
