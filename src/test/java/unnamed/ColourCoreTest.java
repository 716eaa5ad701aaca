/*
 * Tests the colour and shape core directly: OkHSV conversion round trips and known hue angles,
 * geometry of the built shape paths, and the string parsers' fallbacks. Native graphics mode makes
 * Path, PathMeasure and computeBounds produce real geometry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourCoreTest {
    @Test
    public void okhsvRoundTrip() {
        for (int color : new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, 0xFF808080,
                0xFF3366CC, 0xFFF0C020, 0xFF1B5E20, 0xFFE91E63, 0xFF0A0A14}) {
            float[] hsv = OkColorKt.okhsvOf(color);
            int back = OkColorKt.toColor(new HueAngle(hsv[0]), hsv[1], hsv[2]);
            // Shifts of 0, 8 and 16 compare the blue, green and red bytes, each allowed to differ
            // by 1 after the round trip; alpha is checked on its own below.
            for (int shift = 0; shift <= 16; shift += 8) {
                assertEquals(Integer.toHexString(color), color >> shift & 0xFF, back >> shift & 0xFF, 1);
            }
            assertEquals(0xFF, back >>> 24);
        }
        // OkLCh hues of the sRGB primaries; red at full saturation and value
        assertEquals(29.23f, OkColorKt.okhsvOf(Color.RED)[0] * 360, 0.1f);
        assertEquals(142.50f, OkColorKt.okhsvOf(Color.GREEN)[0] * 360, 0.1f);
        assertEquals(264.05f, OkColorKt.okhsvOf(Color.BLUE)[0] * 360, 0.1f);
        assertEquals(1f, OkColorKt.okhsvOf(Color.RED)[1], 0.001f);
        assertEquals(1f, OkColorKt.okhsvOf(Color.RED)[2], 0.001f);
    }

    @Test
    public void shapePathsAreClosedCentredAndWithinRadius() {
        for (ShapeType shape : ShapeType.values()) {
            Path path = new Path();
            // Builds each shape centred at (40, 30) with radius 10, so its bounds must centre
            // there and fit in a 20 by 20 box. Requiring a width above 15 catches a shape that
            // collapsed.
            ShapePathBuilder.buildPath(shape, 40f, 30f, 10f, path);
            assertTrue(shape.name(), new PathMeasure(path, false).isClosed());
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            assertEquals(shape.name(), 40f, bounds.centerX(), 0.1f);
            assertEquals(shape.name(), 30f, bounds.centerY(), 0.1f);
            assertTrue(shape.name(), bounds.width() <= 20.01f && bounds.height() <= 20.01f && bounds.width() > 15f);
        }
    }

    @Test
    public void parsersFallBackToDefaults() {
        assertEquals(Alignment.BOTTOM_RIGHT, ShapeLookup.parseAlignment("bottom_right"));
        // Unknown or null alignment text falls back to CENTER_CENTER, and unknown shape text falls
        // back to ORIGINAL.
        assertEquals(Alignment.CENTER_CENTER, ShapeLookup.parseAlignment("middle"));
        assertEquals(Alignment.CENTER_CENTER, ShapeLookup.parseAlignment(null));
        assertEquals(ShapeType.SQUIRCLE, ShapeLookup.fromValue("squircle"));
        assertEquals(ShapeType.ORIGINAL, ShapeLookup.fromValue("hexagon"));
    }
}
