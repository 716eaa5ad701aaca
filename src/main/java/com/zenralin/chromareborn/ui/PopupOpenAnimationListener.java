/*
 * Clears the popup's openAnimator reference when the opening animation ends, which also happens
 * after a cancel, so the popup no longer holds a finished animator.
 */
package com.zenralin.chromareborn.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class PopupOpenAnimationListener extends AnimatorListenerAdapter {
    public final LauncherPopup popup;

    public PopupOpenAnimationListener(LauncherPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        popup.openAnimator = null;
    }
}
