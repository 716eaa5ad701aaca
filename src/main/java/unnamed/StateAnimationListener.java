/*
 * On each frame of the animation, copies the animated value into the drawable's progress and asks
 * it to redraw, so the checked fill follows the animator.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.zenralin.chromareborn.ui.ShapeRadioDrawable;

/** Moves a {@link ShapeRadioDrawable}'s checked fill along with its animation. */
public final class StateAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final ShapeRadioDrawable drawable;

    public StateAnimationListener(ShapeRadioDrawable drawable, byte unused) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.progress = (Float) animation.getAnimatedValue();
        drawable.invalidateSelf();
    }
}
