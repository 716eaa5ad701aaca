/*
 * Drives the launcher's app grid by combining the app list, the page list and preference changes
 * into one flow. PairAppsWithPages pairs these values, and AppsCollector consumes each result.
 */
package com.zenralin.chromareborn.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate

internal class AppsCollectBlock(private val activity: LauncherActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = LauncherActivity.repository
        val pageStore = LauncherActivity.pages
        val prefs = activity.prefs
        // The flow emits again whenever any source changes, but only after every source has
        // emitted once. Conflating preference changes keeps only the latest one while the
        // collector is busy.
        val combined = combine(
            repository.appFlow,
            pageStore.pageFlow,
            prefsChanges(prefs).conflate(),
            PairAppsWithPages(),
        )
        combined.collect(AppsCollector(activity))
    }
}
