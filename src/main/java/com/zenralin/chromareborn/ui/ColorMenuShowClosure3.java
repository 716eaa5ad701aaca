package com.zenralin.chromareborn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Reference to the menu's apply action: commits the picked colour when it differs from the
 * initial one, otherwise runs the unchanged-colour callback.
 */
final class ColorMenuShowClosure3 implements Function0<Unit> {
    private final ColorMenu receiver;

    public ColorMenuShowClosure3(Object receiver) {
        this.receiver = (ColorMenu) receiver;
    }

    @Override
    public final Unit invoke() {
        ColorMenu receiver = ((ColorMenu) this.receiver);
        if (receiver.changed) {
            Integer initialColor = receiver.initialColor;
            if (initialColor == null || receiver.currentColor != initialColor)
                receiver.listener.invoke(receiver.currentColor);
            else
                receiver.onApply.invoke();
        }

        return Unit.INSTANCE;
    }
}
