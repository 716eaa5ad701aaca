/*
 * Draws a horizontal hue track with a draggable round thumb, and reports the hue picked by touch
 * as a value from 0 to 1. The constructor renders a 360-pixel hue strip once. onSizeChanged fits
 * the track rectangle and stretches that strip onto it through a shader, so onDraw only paints the
 * rounded track and the thumb. Touches set the hue, redraw, and pass the hue to the listener set
 * with setOnChange.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.math.MathUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.HueAngle;
import unnamed.OkColorKt;

public final class OkHsvHueSlider extends View {
    /**
     * Fraction of the track from 0 at the left end to 1 at the right; setHue does not clamp it,
     * and only touch input is clamped.
     */
    public float hue;
    public final float trackHeight, thumbRadius;
    public final float trackInset;
    public final Bitmap hueStrip;
    public final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint thumbFill;
    public final Paint ringPaint;
    public final RectF trackRect = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    public int ringColor;
    public Function1<? super Float, Unit> hueListener;

    static {
        new Companion();
    }

    public OkHsvHueSlider(Context context) {
        super(context);

        Bitmap stripBitmap = Bitmap.createBitmap(360, 1, Bitmap.Config.ARGB_8888);

        int[] pixels = new int[360];
        for (int pixel = 0; pixel < 360; pixel++) {
            // Pixel i gets hue i / 359, so the first pixel is 0 and the last is exactly 1.
            pixels[pixel] = OkColorKt.toColor(new HueAngle((float) pixel / 359f), 1f, 1f);
        }
        stripBitmap.setPixels(pixels, 0, 360, 0, 0, 360, 1);
        hueStrip = stripBitmap;

        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        // The 26 dp inset exceeds the 10 dp thumb radius plus half the ring stroke, so a thumb at
        // either end of the track stays inside the view.
        trackInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, getResources().getDisplayMetrics());
        trackHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
        thumbFill = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()));
    }

    public float getHue() { return hue; }

    public void setHue(float hue) {
        this.hue = hue;
        invalidate();
    }

    public Function1<? super Float, Unit> getOnChange() { return hueListener; }

    public void setOnChange(Function1<? super Float, Unit> onChange) { hueListener = onChange; }

    public int getRingColor() { return ringColor; }

    public void setRingColor(int color) {
        ringColor = color;
        ringPaint.setColor(color);
        invalidate();
    }

    @Override public void onDraw(Canvas canvas) {
        float radius = trackHeight / 2f;
        canvas.drawRoundRect(trackRect, radius, radius, huePaint);

        // Example: a track from 78 to 378 px with hue 0.25 puts the thumb centre at 78 + 300 ×
        // 0.25 = 153 px.
        float cx = trackRect.left + trackRect.width() * hue;
        thumbFill.setColor(OkColorKt.toColor(new HueAngle(hue), 1f, 1f));
        canvas.drawCircle(cx, (float) getHeight() / 2, thumbRadius, thumbFill);
        canvas.drawCircle(cx, (float) getHeight() / 2, thumbRadius, ringPaint);
    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The track is centred vertically and spans the width minus trackInset on each side.
        trackRect.set(trackInset, ((float) h - trackHeight) / 2f, (float) w - trackInset, ((float) h + trackHeight) / 2f);

        // Map the 360 × 1 hue strip onto trackRect: scale, then translate.
        float scaleX = trackRect.width() / 360f;
        // Scaling the one-pixel-high strip by the track height fills it vertically; CLAMP repeats
        // the edge pixels outside the strip.
        float scaleY = trackRect.height();
        shaderMatrix.setScale(scaleX, scaleY);
        shaderMatrix.postTranslate(trackRect.left, trackRect.top);
        BitmapShader shader = new BitmapShader(hueStrip, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        huePaint.setShader(shader);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                ViewParent parent = getParent();
                // Stops a scrolling parent from taking over the drag once it starts.
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                // Example: with trackRect.left 78 and width 300, a touch at x 228 gives 0.5;
                // touches left or right of the track clamp to 0 or 1.
                float hue = MathUtils.clamp((event.getX() - trackRect.left) / trackRect.width(), 0f, 1f);
                setHue(hue);
                if (hueListener != null) hueListener.invoke(hue);
                break;
        }
        // Every event is consumed, including ACTION_UP, so the view keeps receiving the whole
        // gesture; only down and move change the hue.
        return true;
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
