package com.zenralin.chromareborn.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.PathInterpolator;

public final class LauncherPopupCloseClosure1x1 extends AnimatorListenerAdapter {
    public final LauncherPopup popup;

    public LauncherPopupCloseClosure1x1(LauncherPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        PathInterpolator interpolator = LauncherPopup.INTERPOLATOR;
        popup.dismiss();
    }
}
