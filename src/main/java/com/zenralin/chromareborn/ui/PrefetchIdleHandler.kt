package com.zenralin.chromareborn.ui

import android.os.MessageQueue

/** Draws the tiles of the other pages once the main thread is idle. */
class PrefetchIdleHandler(private val activity: LauncherActivity) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        activity.prefetchScheduled = false
        activity.prefetchPages()
        return false
    }
}
