/*
 * Prompts for a new page's name, starting empty, then lets MoveToNewPageCallback move the chosen
 * app there.
 */
package com.zenralin.chromareborn.ui

import com.zenralin.chromareborn.data.AppItem

internal class MoveToNewPageAction(private val activity: LauncherActivity) : (AppItem) -> Unit {
    override fun invoke(item: AppItem) {
        PageNameDialog(activity, "", MoveToNewPageCallback(activity, item)).showSheet()
    }
}
