/*
 * Draws its whole bounds in one solid colour, the middle entry of a nine-colour array given at
 * construction. It plots one point per pixel and creates a new Paint on each draw call. The array
 * is indexed by the position constants below, laid out row by row from top-left to bottom-right.
 * Alpha and colour filters are ignored.
 */
package com.zenralin.chromalauncher.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NineGradientDrawable extends Drawable {
    private final float border;
    private final int[] colors;

    /**
     * Indexes into the colour array in row-major order: TL is 0 and BR is 8, so MM at 4 is the
     * centre.
     */
    private static final int TL = 0;
    private static final int TM = 1;
    private static final int TR = 2;
    private static final int ML = 3;
    private static final int MM = 4;
    private static final int MR = 5;
    private static final int BL = 6;
    private static final int BM = 7;
    private static final int BR = 8;

    public NineGradientDrawable(float border, int[] nine) {
        this.colors = nine;
        this.border = border;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        Paint paint = new Paint();
        paint.setColor(colors[MM]);
        for(int x = bounds.left; x < bounds.right; x++)
            for(int y = bounds.top; y < bounds.bottom; y++)
                canvas.drawPoint(x, y, paint);
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
