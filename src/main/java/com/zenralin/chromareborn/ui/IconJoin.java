package com.zenralin.chromareborn.ui;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public final class IconJoin {
    public int hullSize;
    public final Paint paint;
    public final Path path;
    public final ArrayList points;
    public int[] hullIndices;

    static {
        new Companion();
    }

    public IconJoin() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Filling and stroking with a round join draws the filled shape with its corners slightly
        // rounded and pushed out by half the stroke width.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(1f);
        this.paint = paint;
        path = new Path();
        points = new ArrayList<>();
        hullIndices = new int[0];
    }

    /**
     * Gift-wrapping convex hull of the first n points of `points` (x, y pairs), written into
     * `out`. Returns the number of hull points.
     */
    public static int convexHull(float[] points, int n, float[] out) {
        // out must hold at least 2 × n floats. Returns 0 for empty input.
        if (n <= 0) return 0;
        if (n < 3) {
            // Degenerate input — just copy.
            System.arraycopy(points, 0, out, 0, n * 2);
            return n;
        }

        // The leftmost point, with the lowest y breaking ties, is always on the hull, so wrapping
        // starts there.
        int start = 0;
        for (int i = 1; i < n; i++) {
            float ax = points[i * 2];
            float ay = points[i * 2 + 1];
            float bx = points[start * 2];
            float by = points[start * 2 + 1];
            if (ax < bx || (ax == bx && ay < by)) start = i;
        }

        int hullCount = 0;
        int current = start;

        while (true) {
            out[hullCount * 2] = points[current * 2];
            out[hullCount * 2 + 1] = points[current * 2 + 1];
            hullCount++;

            // Best candidate by smallest angle relative to the current direction, breaking
            // ties by farthest distance.
            int next = (current == 0 ? 1 : 0);
            for (int j = 0; j < n; j++) {
                // Skips the current point and the candidate being compared against.
                if (j == current || j == next) continue;
                // Cross product (next - current) × (j - current). Negative means j lies further
                // out than next; exactly 0 means collinear, where the farther candidate wins.
                float cross = (points[next * 2] - points[current * 2])
                        * (points[j * 2 + 1] - points[current * 2 + 1])
                        - (points[next * 2 + 1] - points[current * 2 + 1])
                        * (points[j * 2] - points[current * 2]);
                if (cross < 0 || (cross == 0
                        && squaredDistance(points, current, j) > squaredDistance(points, current, next))) next = j;
            }
            // The hullCount cap bounds the loop at n points, so out is never overrun even if the
            // walk never lands exactly on start.
            if (next == start || hullCount >= n) break;
            current = next;
        }
        return hullCount;
    }

    /**
     * Squared, not the true distance, because it is only used for comparisons and this avoids a
     * square root.
     */
    public static float squaredDistance(float[] points, int firstPoint, int secondPoint) {
        float dx = points[secondPoint * 2] - points[firstPoint * 2];
        float dy = points[secondPoint * 2 + 1] - points[firstPoint * 2 + 1];
        return dx * dx + dy * dy;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
