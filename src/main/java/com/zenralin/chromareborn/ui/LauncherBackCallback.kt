/*
 * Handles Back in the launcher. An open popup is dismissed first; otherwise, if the pager is off
 * page 0, it scrolls back to page 0.
 */
package com.zenralin.chromareborn.ui

import androidx.activity.OnBackPressedCallback

class LauncherBackCallback(private val activity: LauncherActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val act = activity
        val p = act.popup
        if (p != null) {
            p.dismiss(true)
        } else if (act.currentPage != 0) {
            act.scrollToPage(0)
        }
    }
}
