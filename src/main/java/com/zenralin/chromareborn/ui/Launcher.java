package com.zenralin.chromareborn.ui;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;

import com.zenralin.chromalauncher.R;

/**
 * Activity launch options.
 */
public final class Launcher {
    /**
     * Holds no state, because makeSlideUpOptions is static.
     */
    public static final Launcher INSTANCE = new Launcher();

    private Launcher() {
    }

    /**
     * Options for `startActivity` with the `slide_up` enter and `do_nothing` exit animations.
     */
    public static Bundle makeSlideUpOptions(Context context) {
        // The returned Bundle is meant for the options argument of startActivity.
        return ActivityOptions.makeCustomAnimation(context, R.anim.slide_up, R.anim.do_nothing).toBundle();
    }
}
