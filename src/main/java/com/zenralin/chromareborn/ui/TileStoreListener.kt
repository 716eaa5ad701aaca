package com.zenralin.chromareborn.ui

/** Redraws the pages when new tiles arrive. */
class TileStoreListener(private val activity: LauncherActivity) : () -> Unit {
    override fun invoke() {
        val pages = activity.adapter.appliedPages
        for (index in 0 until pages.size()) pages.valueAt(index).gridView.invalidate()
    }
}
