/*
 * Fills its bounds with full-width horizontal bands, one per palette colour in the palette's
 * order. Each band is as tall as that colour's share of the total population. Nothing is drawn for
 * a null or empty palette, or when the total population is zero.
 */
package com.zenralin.chromalauncher.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenralin.chromalauncher.model.BetterPalette;

public class RainbowDrawable extends Drawable {
    private final BetterPalette palette;

    public RainbowDrawable(BetterPalette palette) {
        this.palette = palette;
    }

    @Override public void draw(@NonNull Canvas canvas) {
        Rect bounds = copyBounds();
        bounds.inset(0, 0);

        if(palette == null || palette.getColors().isEmpty()) return;

        int totalPopulation = 0;
        for(int color : palette.getColors())
            totalPopulation += palette.getPopulation(color);

        // Prevents division by zero when the band edges are computed below.
        if(totalPopulation == 0) return;

        int partialPopulationSum = 0;
        for(int color : palette.getColors()) {
            ColorDrawable swatch = new ColorDrawable(color);

            int left = bounds.left;
            int right = bounds.right;

            // Edges come from running sums, so each band starts where the previous one ended and
            // the last ends exactly at bounds.bottom. For example, a height of 100 with
            // populations 30 and 70 gives bands from 0 to 30 and from 30 to 100.
            int top = bounds.top + bounds.height() * partialPopulationSum / totalPopulation;
            partialPopulationSum += palette.getPopulation(color);
            int bottom = bounds.top + bounds.height() * partialPopulationSum / totalPopulation;
            swatch.setBounds(new Rect(left, top, right, bottom));
            swatch.draw(canvas);
        }
    }

    @Override public void setAlpha(int alpha) {}

    @Override public void setColorFilter(@Nullable ColorFilter colorFilter) {}

    @Override public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
