/*
 * Draws a two-colour icon and checks that the palette's main colour belongs to the colour covering
 * the larger area, and that the main colour also heads the colour list.
 */
package com.zenralin.chromalauncher.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BetterPaletteTest {
    @Test
    public void mainColourIsTheLargerArea() {
        Bitmap icon = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.rgb(30, 90, 220));
        // The clip limits the red fill to the top band, 108 x 30 = 3240 pixels, leaving 108 x 78 =
        // 8424 pixels blue.
        canvas.clipRect(0, 0, 108, 30);
        canvas.drawColor(Color.rgb(230, 40, 40));
        BetterPalette palette = new BetterPalette(
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
        int main = palette.getMainColor();
        // The check is loose, needing only strong blue and weak red instead of the exact pixel
        // value; the hex string is the failure message.
        assertTrue(Integer.toHexString(main), Color.blue(main) > 180 && Color.red(main) < 80);
        assertTrue(palette.getColors().size() >= 2);
        // The main colour must also be the first entry of getColors().
        assertEquals(main, (int) palette.getColors().get(0));
    }
}
