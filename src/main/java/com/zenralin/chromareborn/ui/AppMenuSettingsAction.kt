/*
 * Opens the settings screen from the launcher with the slide-up animation when invoked as a
 * no-argument callback.
 */
package com.zenralin.chromareborn.ui

import android.content.Intent

internal class AppMenuSettingsAction(private val activity: LauncherActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent(activity, SettingsActivity::class.java),
            Launcher.makeSlideUpOptions(activity),
        )
    }
}
