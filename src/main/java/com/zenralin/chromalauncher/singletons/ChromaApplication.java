package com.zenralin.chromalauncher.singletons;

import android.content.Context;
import android.os.Bundle;

import com.zenralin.chromalauncher.database.AppRepository;
import com.zenralin.chromareborn.ChromaApp;
import com.zenralin.chromareborn.ui.Launcher;

/** What the older version's classes take from their application: the context, the app list and the start animation. */
public final class ChromaApplication {
    public static final Bundle slideUpBundle = Launcher.makeSlideUpOptions(getContext());

    private static AppRepository appRepository;

    private ChromaApplication() {
    }

    public static Context getContext() {
        return ChromaApp.instance;
    }

    public static AppRepository getAppRepository() {
        if (appRepository == null) {
            appRepository = new AppRepository();
        }
        return appRepository;
    }
}
