package com.zenralin.chromareborn.ui

import android.graphics.Rect

/** A long-press on the indicator: renames the pressed page. */
class RenamePageAction(private val activity: LauncherActivity) : (Int, Rect) -> Unit {
    override fun invoke(index: Int, bounds: Rect) {
        val page = activity.pageItems.getOrNull(index) ?: return
        PageNameDialog(activity, page.label) { name -> LauncherActivity.pages.renamePage(page.key, name) }.showSheet()
    }
}
