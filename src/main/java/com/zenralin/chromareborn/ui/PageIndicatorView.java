/*
 * Draws a row of page labels, each centred in an equal-width slot across the view, and fades each
 * label by its distance from the current scroll position. setNames stores the raw names, and
 * fitLabels turns them into displayNames by shrinking the shared text size from 18sp toward 11sp
 * and then ellipsizing each label to its slot. onSizeChanged reruns that fitting whenever the
 * width changes. setPositionOffset and setWraps only store state and redraw. Touches reach the
 * GestureDetector only while the view is clickable: a tap maps its x to a slot index for the
 * selection callback, and a long press also builds that label's bounds for the long-press
 * callback.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PageIndicatorView extends View {

    static {
        new Companion(null);
    }

    public final TextPaint textPaint;
    public Function2<? super Integer, ? super Rect, Unit> onPageLongPressedListener;
    public Function1<? super Integer, Unit> onPageSelectedListener;
    public int position;
    public float positionOffset;
    public final GestureDetector gestureDetector;
    public boolean wraps;
    /**
     * Starts empty, so drawing and hit testing see zero slots until names are set.
     */
    public List<String> names = Collections.emptyList();
    /**
     * Holds the fitted, possibly ellipsized labels that drawing and hit testing use; it aliases
     * names whenever fitLabels cannot fit.
     */
    public List<? extends CharSequence> displayNames = names;

    public PageIndicatorView(Context context) {
        this(context, null, 2, null);
    }

    public PageIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        // Starts at 18sp, the same size fitLabels restarts from on each fit.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F, getResources().getDisplayMetrics()));
        textPaint.setTypeface(SystemFont.INSTANCE.resolveSystemTypeface(context, Typeface.DEFAULT_BOLD, false));
        // Adds a 3dp blurred shadow, shifted 1dp down, in translucent black behind every label.
        textPaint.setShadowLayer(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, getResources().getDisplayMetrics()), 0.0F, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics()), 0xB3000000);
        this.textPaint = textPaint;

        GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                e.getClass();

                performClick();

                Function1<? super Integer, Unit> onPageSelectedListener = getOnPageSelected();
                if (onPageSelectedListener != null) {
                    float x = e.getX();
                    int sz = displayNames.size();
                    // Splits the width into equal slots; for example, width 300 with 3 labels
                    // gives 100px slots, and a tap at x=250 maps to index 2. The clamp keeps edge
                    // taps in range, and an empty list reports 0.
                    onPageSelectedListener.invoke(sz == 0 ? 0 : MathUtils.clamp((int) (x / ((float) getWidth() / sz)), 0, sz - 1));
                }
                return true;
            }

            @Override
            public final boolean onDown(MotionEvent e) {
                e.getClass();

                // Returning true here claims the gesture, which the detector needs before it will
                // report a later single tap or long press.
                return true;
            }

            @Override
            public final void onLongPress(MotionEvent e) {
                e.getClass();

                performLongClick();

                float x = e.getX();
                int n = displayNames.size();
                // Uses the same slot mapping as a tap, so a long press reports the index a tap
                // there would select.
                int i = n == 0 ? 0 : MathUtils.clamp((int) (x / ((float) getWidth() / n)), 0, n - 1);
                Function2<? super Integer, ? super Rect, Unit> onPageLongPressedListener = getOnPageLongPressed();
                if (onPageLongPressedListener != null) {
                    Rect rect;
                    n = displayNames.size();
                    if (n == 0) {
                        // With no labels, the reported rect spans the full width between the top
                        // and bottom padding.
                        rect = new Rect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
                    } else {
                        // This is the centre of slot i, for example 150 for i=1 with width 300 and
                        // 3 labels. The rect reaches half the label's measured width to each side
                        // of it.
                        float x2 = ((float) (i + 0.5f)) * ((float) getWidth() / n);
                        CharSequence str = displayNames.get(i);
                        float w2 = textPaint.measureText(str, 0, str.length()) / 2.0f;
                        rect = new Rect(Math.round(x2 - w2), getPaddingTop(), Math.round(x2 + w2), getHeight() - getPaddingBottom());
                    }
                    onPageLongPressedListener.invoke(Integer.valueOf(i), rect);
                }
            }
        });
        this.gestureDetector = gestureDetector;
    }

    /**
     * Only the width and the names feed the fit, so this runs again from setNames and on width
     * changes.
     */
    public final void fitLabels() {
        if (getWidth() == 0 || names.isEmpty()) {
            displayNames = names;
            return;
        }

        float maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics());
        // Leaves an 8dp margin per slot; for example, 400px across 4 names at density 2 gives 100
        // - 16 = 84px for each label.
        float availWidth = ((float) getWidth()) / names.size() - maxWidth;
        float baseSize = textPaint.getTextSize();
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F, getResources().getDisplayMetrics());
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11.0F, getResources().getDisplayMetrics());
        // Always restarts from 18sp, so widening the view can grow text that an earlier fit
        // shrank.
        float curSize = maxSize;
        textPaint.setTextSize(curSize);
        // Shrink the text one sp at a time while any label is wider than its slot
        while (curSize > minSize) {
            List<String> list = names;
            if (list == null || list.isEmpty()) {
                break;
            }

            boolean tooWide = false;
            for (String name : list) {
                if (textPaint.measureText(name) > availWidth) {
                    tooWide = true;
                    break;
                }
            }
            if (!tooWide) {
                break;
            }

            float newSize = curSize - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0F, getResources().getDisplayMetrics());
            // Never goes below 11sp. Labels still too wide at that size are cut by the ellipsizing
            // below instead.
            if (newSize < minSize) newSize = minSize;
            curSize = newSize;
            textPaint.setTextSize(newSize);
        }

        Iterable<String> source = names;
        ArrayList<CharSequence> destination = new ArrayList<>(names.size());
        for (String it : source) {
            // Cuts the end of the label with an ellipsis so the result fits availWidth at the
            // final text size.
            CharSequence e = TextUtils.ellipsize(it, textPaint, availWidth, TextUtils.TruncateAt.END);
            destination.add(e);
        }
        displayNames = destination;
        // A new text size changes getDesiredHeight through the font metrics, so the view asks for
        // a new layout.
        if (curSize != baseSize) requestLayout();
    }

    public final void setPositionOffset(int position, float positionOffset) {
        // Skips the redraw when neither value changed, since scroll callbacks can repeat the same
        // values.
        if (this.position != position || this.positionOffset != positionOffset) {
            this.position = position;
            this.positionOffset = positionOffset;
            invalidate();
        }
    }

    /**
     * The height is 16dp plus one text line (descent minus the negative ascent), plus top and
     * bottom padding, so it follows the size fitLabels chose.
     */
    public final int getDesiredHeight() {
        float activeMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float descent = fontMetrics.descent;
        float ascent = fontMetrics.ascent;
        int h = Math.round(activeMargin + (descent - ascent));
        return h + getPaddingTop() + getPaddingBottom();
    }

    public List<String> getNames() {
        return names;
    }

    public Function2<? super Integer, ? super Rect, Unit> getOnPageLongPressed() {
        return onPageLongPressedListener;
    }

    public Function1<? super Integer, Unit> getOnPageSelected() {
        return onPageSelectedListener;
    }

    public boolean getWraps() {
        return wraps;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.getClass();
        int n = displayNames.size();
        if (n == 0 || getWidth() == 0) return;

        float itemWidth = ((float) getWidth()) / n;
        float top = getPaddingTop();
        float fontHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Sets the baseline so the text sits near the vertical centre of the padded content area,
        // based on the ascent and half the descent.
        float textBottom = (fontHeight + (-textPaint.getFontMetrics().ascent - textPaint.getFontMetrics().descent / 2.0F)) / 2.0F + top;
        for (int i = 0; i < n; i++) {
            float pos = (float) i;
            // Measures against the fractional position; for example, position 1 with offset 0.25
            // leaves label 2 at a distance of 0.75.
            float dist = Math.abs(pos - (position + positionOffset));
            // When wrapping, the distance may go around the ends instead; for example, with 5
            // labels and position 4.5, label 0 is 0.5 away rather than 4.5.
            if (wraps) dist = Math.min(dist, ((float) n) - dist);

            // Alpha runs from 1.0 at distance 0 down to 0.4 at distance 1 or more; a distance of
            // 0.75 gives 0.4 + 0.6 * 0.25 = 0.55, which is alpha 140.
            float alpha = 0.4F + 0.6F * MathUtils.clamp(1.0F - Math.min(1.0F, dist), 0.0F, 1.0F);
            textPaint.setAlpha(Math.round(alpha * 255));
            CharSequence label = displayNames.get(i);
            float tx = ((float) (i + 0.5f)) * itemWidth;
            canvas.drawText(label, 0, label.length(), tx, textBottom, textPaint);
        }
    }

    @Override
    public final void onMeasure(int i, int i1) {
        // The width is resolved from the suggested minimum and the height from getDesiredHeight,
        // each against its own measure spec.
        setMeasuredDimension(
                View.resolveSize(getSuggestedMinimumWidth(), i),
                View.resolveSize(getDesiredHeight(), i1)
        );
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change in height alone leaves the slot widths the same, so only a width change
        // triggers a refit.
        if (w != oldw) fitLabels();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        event.getClass();
        // A view that is not clickable consumes no touches, and neither listener fires.
        return isClickable() && gestureDetector.onTouchEvent(event);
    }

    public final void setNames(List<String> names) {
        names.getClass();
        // List equality compares elements, so passing an equal list skips both the refit and the
        // redraw.
        if (!Objects.equals(this.names, names)) {
            this.names = names;
            fitLabels();
            invalidate();
        }
    }

    public final void setOnPageLongPressed(Function2<? super Integer, ? super Rect, Unit> saturationValueListener) {
        this.onPageLongPressedListener = saturationValueListener;
    }

    public final void setOnPageSelected(Function1<? super Integer, Unit> onPageSelected) {
        this.onPageSelectedListener = onPageSelected;
    }

    public final void setWraps(boolean wraps) {
        if (this.wraps != wraps) {
            this.wraps = wraps;
            invalidate();
        }
    }

    // Default-argument constructor: bit 2 of the mask means the attribute set was omitted
    public PageIndicatorView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
