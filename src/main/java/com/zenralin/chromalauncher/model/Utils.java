/*
 * Provides stateless color and drawing helpers: HSV component lookups, LAB-based color distance
 * and a readable text color choice, icon rasterizing, name trimming and linear range mapping.
 */
package com.zenralin.chromalauncher.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

public class Utils {

    //// UTILS ////

    public static float hue(int color) {
        // Returns the HSV hue in degrees from 0 to 360; the next two methods return HSV saturation
        // and value in the range 0 to 1.
        float[] hsl = new float[3];
        Color.colorToHSV(color, hsl);
        return hsl[0];
    }

    public static float saturation(int color) {
        float[] hsl = new float[3];
        Color.colorToHSV(color, hsl);
        return hsl[1];
    }

    public static float value(int color) {
        float[] hsl = new float[3];
        Color.colorToHSV(color, hsl);
        return hsl[2];
    }

    public static double magnitude2D(double x, double y) {
        return Math.sqrt(x * x + y * y);
    }

    public static double distance3D(double[] a, double[] b) {
        return Math.sqrt(
                        (a[0] - b[0]) * (a[0] - b[0]) +
                        (a[1] - b[1]) * (a[1] - b[1]) +
                        (a[2] - b[2]) * (a[2] - b[2])
        );
    }

    /**
     * Euclidean distance between the two colors in CIE LAB, so 0 means identical colors.
     */
    public static double deltaE(int color1, int color2) {
        double[] color1_LAB = {0, 0, 0};
        ColorUtils.colorToLAB(color1, color1_LAB);
        double[] color2_LAB = {0, 0, 0};
        ColorUtils.colorToLAB(color2, color2_LAB);
        return Utils.distance3D(color1_LAB, color2_LAB);
    }

    public static int foregroundColor(int backgroundColor) {
        // Picks black only when the background is more than twice as far from black as from white;
        // a grey with L 60 is 60 from black and 40 from white, 60 is not above 80, so white is
        // chosen.
        return deltaE(backgroundColor, Color.BLACK) > 2 * deltaE(backgroundColor, Color.WHITE) ? Color.BLACK : Color.WHITE;
    }

    public static Bitmap generateBitmap(Drawable drawable, int width, int height, int scale) {
        // Draws at scale times the requested size, then shrinks without filtering, so each output
        // pixel is sampled from the large render; 108 by 108 at scale 4 renders 432 by 432 first.
        Bitmap bitmap = Bitmap.createBitmap(width * scale, height * scale, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width * scale, height * scale);
        drawable.draw(canvas);
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    public static String shortName(String canonicalName) {
        // With no dot lastIndexOf returns -1, so the whole string comes back unchanged.
        return canonicalName.substring(canonicalName.lastIndexOf(".") + 1);
    }

    public static float mapRange(float x, float low_in, float high_in, float low_out, float high_out) {
        // Maps x linearly; mapRange(5, 0, 10, 100, 200) gives 150, and inputs outside the input
        // range extrapolate beyond the output range.
        return ((x-low_in)/(high_in-low_in)) * (high_out-low_out) + low_out;
    }

}
