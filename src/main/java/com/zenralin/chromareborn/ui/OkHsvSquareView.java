/*
 * Shows a saturation/value square for one hue with a ring thumb, and passes the picked saturation
 * and value, each from 0 to 1, to the onChange callback. setHue renders a small 64 × 48 bitmap of
 * the colours for that hue, and onDraw stretches it over the whole view. Saturation runs left to
 * right, and value runs from 1 at the top to 0 at the bottom. Touches move the thumb, redraw, and
 * call onChange with the new pair.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.math.MathUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import unnamed.HueAngle;
import unnamed.OkColorKt;

public final class OkHsvSquareView extends View {
    public final Bitmap squareBitmap;
    public final int[] pixels;
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint ringPaint;
    public final Rect bounds = new Rect();
    public final float thumbRadius;
    /**
     * Starts at -1, which no real hue equals, so setHue does not skip the constructor's setHue(0f)
     * call and the bitmap gets filled.
     */
    public float hue = -1f;
    public float saturation;
    public float value = 1f;
    public int ringColor;
    public Function2<? super Float, ? super Float, Unit> onChange;

    static {
        new Companion();
    }

    public OkHsvSquareView(Context context) {
        super(context);
        // 64 × 48 saturation/value grid, scaled up when drawn.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        this.squareBitmap = bitmap;
        // One int per bitmap pixel: 64 × 48 = 3072.
        this.pixels = new int[3072];
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()));

        setHue(0f);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        invalidate();
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        // Rebuilding the bitmap costs 3072 colour conversions, so an unchanged hue returns early.
        if (this.hue == hue) return;
        this.hue = hue;
        HueAngle angle = new HueAngle(hue);
        for (int row = 0; row < 48; row++) {
            // Row 0 is value 1 and row 47 is value 0; column 0 is saturation 0 and column 63 is
            // saturation 1.
            float value = 1f - (float) row / 47;
            for (int column = 0; column < 64; column++) {
                float saturation = (float) column / 63;
                int color = OkColorKt.toColor(angle, saturation, value);
                pixels[row * 64 + column] = color;
            }
        }
        squareBitmap.setPixels(pixels, 0, 64, 0, 0, 64, 48);
        invalidate();
    }

    public Function2<? super Float, ? super Float, Unit> getOnChange() {
        return onChange;
    }

    public void setOnChange(Function2<? super Float, ? super Float, Unit> onChange) {
        this.onChange = onChange;
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int color) {
        ringColor = color;
        ringPaint.setColor(color);
        invalidate();
    }

    @Override public void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(squareBitmap, null, bounds, bitmapPaint);

        // The thumb centre moves inside an area inset by thumbRadius on each side, so the whole
        // ring stays within the view.
        float width = getWidth() - 2f * thumbRadius;
        float height = getHeight() - 2f * thumbRadius;

        float cx = thumbRadius + saturation * width;
        // Value is inverted because screen y grows downward.
        float cy = thumbRadius + (1f - value) * height;
        canvas.drawCircle(cx, cy, thumbRadius, ringPaint);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);

                float width = getWidth() - 2f * thumbRadius;
                float height = getHeight() - 2f * thumbRadius;

                // Example: a 200 px tall view with a 30 px thumb radius gives a 140 px range, so a
                // touch at y 100 maps to (100 − 30) / 140 = 0.5 and a value of 0.5. The same inset
                // applies horizontally to saturation.
                float saturation = MathUtils.clamp((event.getX() - thumbRadius) / width, 0f, 1f);
                float value = MathUtils.clamp((event.getY() - thumbRadius) / height, 0f, 1f);
                setSaturation(saturation);
                setValue(1f - value);
                // The callback receives the clamped values that were just stored, saturation first
                // and then value.
                if (this.onChange != null) this.onChange.invoke(saturation, 1f - value);
                break;
        }
        return true;
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
