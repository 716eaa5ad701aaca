/*
 * Unit tests for the convex hull of icon outlines and for grid row geometry, run on the plain JVM.
 */
package com.zenralin.chromareborn.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class GridShapeTest {
    @Test
    public void convexHullDropsInnerAndCollinearPoints() {
        // Points are flat x,y pairs. The count argument is in points, and the return value is how
        // many hull points were written to out.
        float[] square = {0, 0, 2, 0, 2, 2, 0, 2, 1, 1};
        float[] out = new float[square.length];
        assertEquals(4, IconJoin.convexHull(square, 5, out));
        assertArrayEquals(new float[] {0, 0, 2, 0, 2, 2, 0, 2}, Arrays.copyOf(out, 8), 0f);

        // The middle of an edge is not a corner.
        float[] edge = {0, 0, 1, 0, 2, 0, 1, 2};
        out = new float[edge.length];
        assertEquals(3, IconJoin.convexHull(edge, 4, out));
        assertArrayEquals(new float[] {0, 0, 2, 0, 1, 2}, Arrays.copyOf(out, 6), 0f);

        float[] two = {3, 4, 5, 6};
        out = new float[4];
        assertEquals(2, IconJoin.convexHull(two, 2, out));
        assertArrayEquals(two, out, 0f);
        assertEquals(0, IconJoin.convexHull(two, 0, out));
    }

    @Test
    public void rowCounts() {
        // Square rows round up: 10 apps in 4 columns need 3 rows, 8 need exactly 2.
        assertEquals(3, new GridGeometry(4, 10, false).rowCount);
        assertEquals(2, new GridGeometry(4, 8, false).rowCount);
        assertEquals(3f, new GridGeometry(4, 10, false).getTotalHeight(), 0f);
        // Hexagonal rows alternate 3 and 4 cells for four columns.
        assertEquals(2, new GridGeometry(4, 7, true).rowCount);
        assertEquals(3, new GridGeometry(4, 10, true).rowCount);
        assertEquals(4, new GridGeometry(4, 11, true).rowCount);
        // Hexagonal height is one cell for the first row plus HEX_ROW_RATIO for each further row.
        assertEquals(1f + 2 * GridGeometry.HEX_ROW_RATIO, new GridGeometry(4, 10, true).getTotalHeight(), 1e-6f);
    }
}
