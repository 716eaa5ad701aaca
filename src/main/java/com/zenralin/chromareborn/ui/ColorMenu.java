/*
 * Holds the state of a popup colour picker: the constructor picks the starting colour, and
 * applyColors pushes the popup's current theme colours onto its drawables, text views, arrow and
 * picker views. The popup, square and slider fields must be assigned before applyColors runs,
 * since it uses them without null checks; swatches may stay null.
 */
package com.zenralin.chromareborn.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import unnamed.SavedColor;

/**
 * Colour picker shown in a popup on an [Activity].
 *
 * Callers hand it a list of swatch colours (the first one is the initial colour unless a saved
 * colour is set) and two callbacks: one receives a committed colour, the other runs when the
 * colour did not change.
 */
public final class ColorMenu {
    public final Activity activity;
    public final int[] colors;
    public final Function1<? super Integer, Unit> listener;
    public final Function0<Unit> onApply;
    public final Integer initialColor;

    public LauncherPopup popup;
    public OkHsvSquareView square;
    public OkHsvHueSlider slider;
    public SwatchRowView swatches;

    public int currentColor;
    public final float[] hsv = new float[3];
    /**
     * Stays false until set elsewhere; ColorMenuApplyAction does nothing while it is false.
     */
    public boolean changed = false;

    public ColorMenu(Activity activity, SavedColor saved, int[] colors, Function1<? super Integer, Unit> listener, Function0<Unit> onApply) {
        this.activity = activity;
        this.colors = colors;
        this.listener = listener;
        this.onApply = onApply;

        // An empty swatch list leaves initialColor null, so the apply action treats any committed
        // colour as a change.
        this.initialColor = colors.length == 0 ? null : colors[0];
        // A set saved colour wins, then the first swatch, then black; for example, with no saved
        // colour and colors {RED, BLUE} the picker starts at RED.
        this.currentColor = saved.isSet() ? saved.color :
                initialColor != null ? initialColor : Color.BLACK;
    }

    public final void applyColors() {
        popup.setCurrentColor(currentColor);
        for (GradientDrawable drawable : popup.gradientDrawables)
            drawable.setColor(popup.fillColor);
        for (RippleDrawable drawable : popup.rippleDrawables)
            drawable.setColor(ColorStateList.valueOf(popup.rippleColor));
        for (TextView textView : popup.textViews)
            textView.setTextColor(popup.textColor);
        for (Drawable drawable : popup.tintedDrawables)
            drawable.setTint(popup.textColor);
        // The arrow is optional and has its own paint, so it is recoloured directly and
        // invalidated to redraw.
        PopupArrowDrawable arrow = popup.arrow;
        if (arrow != null) {
            arrow.paint.setColor(popup.fillColor);
            arrow.invalidateSelf();
        }

        // One foreground colour is used for the rings of all three picker views, so they match.
        int foreground = popup.getForegroundColor();
        square.setRingColor(foreground);
        slider.setRingColor(foreground);
        if (swatches != null)
            swatches.setRingColor(foreground);

        if (swatches != null)
            swatches.setSelected(currentColor);
    }
}
