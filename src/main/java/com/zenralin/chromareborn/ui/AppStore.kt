package com.zenralin.chromareborn.ui

import android.content.Context
import android.content.pm.LauncherApps

/** What the app popup needs for shortcuts. */
class AppStore(activity: LauncherActivity) {
    val context: Context = activity
    val launcherApps: LauncherApps = activity.getSystemService(LauncherApps::class.java)
}
