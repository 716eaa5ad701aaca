package com.zenralin.chromareborn.ui

/** Fades the swipe-only page indicator out. */
class HideIndicatorTask(private val activity: LauncherActivity) : Runnable {
    override fun run() {
        activity.indicator.animate().alpha(0f).setDuration(300).start()
    }
}
