/*
 * Opens SettingsActivity with slide-up transition options when invoked as a no-argument function.
 */
package com.zenralin.chromareborn.ui

import android.content.Intent

internal class PageMenuSettingsAction(private val activity: LauncherActivity) : () -> Unit {
    override fun invoke() {
        val act = activity
        val intent = Intent(act, SettingsActivity::class.java)
        val options = Launcher.makeSlideUpOptions(act)
        act.startActivity(intent, options)
    }
}
