package com.zenralin.chromareborn.ui

import android.graphics.Rect
import unnamed.SavedColor

/** A long-press on a page: on a tile (mode 0) opens the app popup, on empty space (mode 1) the page popup. */
class GridLongClickAction(
    private val activity: LauncherActivity,
    private val holder: LauncherActivity.PageHolder,
    private val mode: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        if (mode == 0) activity.showMenu(holder.gridView, second as Rect, first as SavedColor)
        else activity.pageMenu(holder.gridView, first as Float, second as Float)
    }
}
