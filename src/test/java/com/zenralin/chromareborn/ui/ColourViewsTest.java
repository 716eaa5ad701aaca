package com.zenralin.chromareborn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColourViewsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final float[] got = {-1f, -1f};

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void hueAndSaturationValueTouches() {
        OkHsvHueSlider slider = new OkHsvHueSlider(activity);
        layOut(slider, 452, 60);
        slider.setOnChange(hue -> { got[0] = hue; return Unit.INSTANCE; });
        tap(slider, slider.trackRect.left + slider.trackRect.width() / 4, 30);
        assertEquals(0.25f, got[0], 0.001f);

        OkHsvSquareView square = new OkHsvSquareView(activity);
        layOut(square, 220, 170);
        square.setOnChange((s, v) -> { got[0] = s; got[1] = v; return Unit.INSTANCE; });
        float r = square.thumbRadius;
        tap(square, r + (220 - 2 * r) / 2, r + (170 - 2 * r) / 4);
        assertEquals(0.5f, got[0], 0.001f);
        assertEquals(0.75f, got[1], 0.001f);
        assertEquals(0.75f, square.getValue(), 0.001f);
    }

    @Test
    public void tapsPickSwatchAndPage() {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        SwatchRowView swatches = new SwatchRowView(activity, colors);
        layOut(swatches, 300, 60);
        swatches.setOnPick(color -> { got[0] = color; return Unit.INSTANCE; });
        tap(swatches, swatches.startX + 1.5f * swatches.cellWidth, 30);
        assertEquals(Color.GREEN, (int) got[0]);

        PageIndicatorView indicator = new PageIndicatorView(activity);
        indicator.setClickable(true);
        indicator.setNames(Arrays.asList("One", "Two", "Three"));
        layOut(indicator, 300, 60);
        indicator.setOnPageSelected(page -> { got[1] = page; return Unit.INSTANCE; });
        tap(indicator, 250, 30);
        assertEquals(2f, got[1], 0f);
    }

    @Test
    public void themeInflatesQualifiedTextViews() {
        View view = activity.getDelegate().createView(null, "android.widget.TextView", activity,
                Robolectric.buildAttributeSet().build());
        assertTrue(view instanceof TextView);
    }
}
