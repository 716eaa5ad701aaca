/*
 * Checks the touch mapping of the colour picker views and that themed text views end up with the
 * system typeface. The first test lays out a hue slider and a saturation/value square at fixed
 * sizes, taps known points and compares the values the callbacks report. The second test inflates
 * the settings screen and a launcher popup and checks their text views with assertSystemFont.
 */
package com.zenralin.chromareborn.ui;

import static com.zenralin.chromareborn.ui.LauncherActivityTest.grid;
import static com.zenralin.chromareborn.ui.LauncherActivityTest.longPress;
import static com.zenralin.chromareborn.ui.LauncherActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenralin.chromalauncher.R;
import com.zenralin.chromareborn.ChromaApp;
import com.zenralin.chromareborn.TestApps;
import com.zenralin.chromareborn.TestShadows;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ColourViewsTest {
    /**
     * A plain host activity, built afresh for each test because JUnit makes a new instance per
     * test method; the views only need its context.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * The callback results start at -1, outside the expected 0..1 range, so an assertion fails if
     * a callback never fired.
     */
    private final float[] got = {-1f, -1f};

    private static void layOut(View view, int width, int height) {
        // Exact measure specs and a layout from the origin give the view a fixed size, so the
        // geometry read below matches these numbers.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart in event time, go straight to the view
        // with no looper turn between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void hueAndSaturationValueTouches() {
        OkHsvHueSlider slider = new OkHsvHueSlider(activity);
        layOut(slider, 452, 60);
        slider.setOnChange(hue -> { got[0] = hue; return Unit.INSTANCE; });
        // A tap a quarter of the way along the track gives hue 0.25, so hue runs linearly from 0
        // at the track's left edge to 1 at its right.
        tap(slider, slider.trackRect.left + slider.trackRect.width() / 4, 30);
        assertEquals(0.25f, got[0], 0.001f);

        OkHsvSquareView square = new OkHsvSquareView(activity);
        layOut(square, 220, 170);
        square.setOnChange((s, v) -> { got[0] = s; got[1] = v; return Unit.INSTANCE; });
        // The square's touch area is inset by the thumb radius r on every side. x = r + (220 -
        // 2r)/2 is halfway across, giving saturation 0.5. y = r + (170 - 2r)/4 is a quarter of the
        // way down, giving value 1 - 0.25 = 0.75, so value falls from top to bottom.
        float r = square.thumbRadius;
        tap(square, r + (220 - 2 * r) / 2, r + (170 - 2 * r) / 4);
        assertEquals(0.5f, got[0], 0.001f);
        assertEquals(0.75f, got[1], 0.001f);
        assertEquals(0.75f, square.getValue(), 0.001f);
    }

    /** [view] has the typeface that SystemFont gives: applying it again changes nothing. */
    private static void assertSystemFont(TextView view) {
        assertSame(SystemFont.resolveSystemTypeface(view.getContext(), view.getTypeface(), false), view.getTypeface());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy mode's typefaces all look alike
    @Config(qualifiers = "w360dp-h640dp", shadows = {TestShadows.Wallpaper.class, TestShadows.Launcher.class})
    public void themeInflatesQualifiedTextViews() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertSystemFont(settings.findViewById(android.R.id.title));
        assertSystemFont((TextView) settings.<ViewGroup>findViewById(R.id.alignment_pad).getChildAt(0));

        TestApps.install("a.red", "a.red.Main", "red", Color.RED);
        // Waits until the app controller lists the new app, so the launcher is created only after
        // the app is known.
        TestApps.await(ChromaApp.instance.controller.getAppFlow(), list -> list.size() == 1);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        // Pages reach the adapter asynchronously, so the test polls until the grid shows its one
        // tile.
        until(() -> launcher.getAdapter().getAppliedPages().size() > 0 && grid(launcher).apps.size() == 1);
        Rect tile = grid(launcher).cellRect(0);
        // A long press on the centre of the only tile opens that app's popup, whose first row is
        // then checked.
        longPress(grid(launcher), tile.exactCenterX(), tile.exactCenterY());
        until(() -> launcher.getPopup() != null);
        assertSystemFont(launcher.getPopup().textViews.get(0));
    }
}
