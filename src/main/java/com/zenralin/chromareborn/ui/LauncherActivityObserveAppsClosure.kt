/*
 * Starts collecting app data each time the activity reaches STARTED and cancels collection when it
 * falls below that state. Nothing starts once the lifecycle is DESTROYED.
 */
package com.zenralin.chromareborn.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

internal class LauncherActivityObserveAppsClosure(private val activity: LauncherActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val lifecycle = activity.lifecycle
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, AppsCollectBlock(activity))
        }
    }
}
