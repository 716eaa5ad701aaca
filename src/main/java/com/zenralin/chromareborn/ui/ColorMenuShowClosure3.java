package com.zenralin.chromareborn.ui;

import unnamed.ApplyAction;
import unnamed.FunctionReference;
import unnamed.Unit;

/**
 * Reference to the menu's apply action: commits the picked colour when it differs from the
 * initial one, otherwise runs the unchanged-colour callback.
 */
final class ColorMenuShowClosure3 extends FunctionReference implements ApplyAction {
    public ColorMenuShowClosure3(Object receiver) {
        super(0, receiver, ColorMenu.class, "apply", "apply()V", 0);
    }

    @Override
    public final Object invoke() {
        ColorMenu receiver = ((ColorMenu) this.receiver);
        if (receiver.changed) {
            Integer initialColor = receiver.initialColor;
            if (initialColor == null || receiver.currentColor != initialColor)
                receiver.listener.onColorChanged(receiver.currentColor);
            else
                receiver.onApply.invoke();
        }

        return Unit.INSTANCE;
    }
}
