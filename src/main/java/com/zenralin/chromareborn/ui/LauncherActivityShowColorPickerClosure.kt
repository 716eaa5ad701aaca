/*
 * Shows a color picker popup for one saved color, anchored at the given view and bounds. Color
 * samples are computed off the main thread, and the popup is built after they arrive.
 */
package com.zenralin.chromareborn.ui

import android.graphics.Rect
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ColorSampleBlock
import unnamed.SavedColor

internal class LauncherActivityShowColorPickerClosure(
    private val activity: LauncherActivity,
    private val color: SavedColor,
    private val anchor: View,
    private val anchorBounds: Rect,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repo = LauncherActivity.repository
        // The call suspends until ColorSampleBlock finishes on Dispatchers.Default, then resumes
        // in the caller's context. The popup therefore never appears without its samples.
        val samples = withContext(Dispatchers.Default, ColorSampleBlock(repo, color))
        val popup = ColorPickerPopup(
            activity = activity,
            color = color,
            samples = samples,
        )
        activity.showPopup(anchor, anchorBounds, popup)
    }
}
