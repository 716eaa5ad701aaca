package com.zenralin.chromareborn.ui

import unnamed.SavedColor

/** Moves the app to a new page of the typed name and shows that page. */
class MoveToNewPageCallback(private val activity: LauncherActivity, private val app: SavedColor) : (String) -> Unit {
    override fun invoke(name: String) {
        val page = LauncherActivity.pages.moveToNewPage(app.key, name)
        activity.pendingUpdate = Pair(page.key, activity.pageItems.size)
    }
}
