/*
 * Loads an app's shortcuts on Dispatchers.IO, builds a ShortcutMenu from them and shows it at the
 * anchor view and bounds.
 */
package com.zenralin.chromareborn.ui

import android.graphics.Rect
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.SavedColor

internal class LauncherActivityShowMenuClosure(
    private val activity: LauncherActivity,
    private val anchor: View,
    private val anchorBounds: Rect,
    private val app: SavedColor,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // ShortcutsBlock returns an empty list on any failure, so the menu still opens.
        val shortcuts = withContext(Dispatchers.IO, ShortcutsBlock(activity, app))
        val popup = ShortcutMenu(activity, anchor, app, anchorBounds, shortcuts)
        activity.showPopup(anchor, anchorBounds, popup)
    }
}
