package com.zenralin.chromareborn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Reference to the menu's apply action: commits the picked colour when it differs from the
 * initial one, otherwise runs the unchanged-colour callback.
 */
final class ColorMenuApplyAction implements Function0<Unit> {
    private final ColorMenu receiver;

    public ColorMenuApplyAction(ColorMenu receiver) {
        this.receiver = receiver;
    }

    @Override
    public final Unit invoke() {
        // Nothing is committed unless a control was touched after the popup opened.
        if (receiver.changed) {
            Integer initialColor = receiver.initialColor;
            // With no initial colour, any pick counts as a change; an unchanged pick runs onApply
            // instead.
            if (initialColor == null || receiver.currentColor != initialColor)
                receiver.listener.invoke(receiver.currentColor);
            else
                receiver.onApply.invoke();
        }

        return Unit.INSTANCE;
    }
}
