package com.zenralin.chromareborn.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class LauncherPopupAnimateOpenClosure1x1 extends AnimatorListenerAdapter {
    public final LauncherPopup popup;

    public LauncherPopupAnimateOpenClosure1x1(LauncherPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        popup.openAnimator = null;
    }
}
