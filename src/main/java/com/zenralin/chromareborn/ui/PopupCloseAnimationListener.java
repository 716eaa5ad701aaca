/*
 * Dismisses the popup once its closing animation ends. Android also calls onAnimationEnd after a
 * cancel, so a cancelled close still dismisses the popup.
 */
package com.zenralin.chromareborn.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class PopupCloseAnimationListener extends AnimatorListenerAdapter {
    public final LauncherPopup popup;

    public PopupCloseAnimationListener(LauncherPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        popup.dismiss();
    }
}
