/*
 * Fills an arrow-shaped path in one colour. The constructor builds the path once: a base along the
 * top edge, sides that meet at the tip, and a tip rounded by an arc of the given radius. When
 * isBottom is set, the path is mirrored top to bottom about its vertical centre. draw only fills
 * the stored path, and alpha and colour filter go to the shared paint.
 */
package com.zenralin.chromareborn.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PopupArrowDrawable extends Drawable {

    public final Paint paint;
    public final Path path;

    public static final PopupArrowDrawable.Companion Companion = new PopupArrowDrawable.Companion((DefaultConstructorMarker) null);

    public PopupArrowDrawable(float width, float height, float radius, boolean isBottom, int color) {
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        this.paint = paint;
        this.path = new Path();
        Companion.getClass();

        // This is half the width over the height, the tangent of the half-angle at the tip; for
        // example, width 20 and height 10 give ratio 1 and theta 45°.
        float ratio = width / ((float) 2 * height);
        float theta = (float) Math.atan(ratio);
        // Centres the tip circle radius/sin(theta) above the tip, the distance at which a circle
        // of that radius touches both sides.
        float cy = height - radius / (float) Math.sin(theta);
        float rad = radius / ratio;
        float ax = rad * (float) Math.sin(theta);
        float ay = height - rad * (float) Math.cos(theta);
        float cx = width / (float) 2;
        float ang = (float) Math.toDegrees(theta);
        this.path.reset();
        this.path.moveTo((float) 0, (float) 0);
        this.path.lineTo(width, (float) 0);
        this.path.lineTo(cx + ax, ay);
        // The arc starts at angle theta and sweeps 180 - 2·theta degrees, bending through the tip
        // to the opposite side; with theta 45° it sweeps 90°.
        this.path.arcTo(
            cx - radius,
            cy - radius,
            cx + radius,
            cy + radius,
            ang,
            180.0F - (float) 2 * ang,
            false
        );
        this.path.lineTo((float) 0, (float) 0);
        this.path.close();
        Matrix matrix = new Matrix();
        // A y scale of -1 about the centre row flips the arrow so it points up for bottom use; the
        // width is left unchanged.
        matrix.setScale(1.0F, isBottom ? -1.0F : 1.0F, cx, height / (float) 2);
        this.path.transform(matrix);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.getClass();
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the area outside the path stays transparent.
        return -3;
    }

    @Override
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
