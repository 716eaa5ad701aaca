package com.zenralin.chromareborn.ui

/** Forgets the launcher's popup once it is dismissed. */
class PopupListener(private val activity: LauncherActivity, private val popup: LauncherPopup) : () -> Unit {
    override fun invoke() {
        if (activity.popup === popup) activity.popup = null
    }
}
