package com.zenralin.chromareborn.ui;

/**
 * Shared geometry for app grids.
 *
 *   - **Square**: row count is `ceil(total / perRow)`; row spacing is 1 unit.
 *   - **Hexagonal**: every two rows hold `perRow * 2 - 1` cells; row spacing is √3/2.
 *
 * Vertical extents are expressed in cell-width units.
 */
public final class GridGeometry {
    public static final Companion Companion = new Companion();
    public static final float HEX_ROW_RATIO = (float) (Math.sqrt(3) / 2);

    public final int cellCount;
    public final boolean hexagonal;
    public final int perRow;
    public final int rowCount;
    public final float rowSpacing;

    public GridGeometry(int perRow, int cellCount, boolean hexagonal) {
        this.cellCount = cellCount;
        this.hexagonal = hexagonal;
        // Hex grids need at least 2 per row so the two-row period is at least 3. Square grids need
        // at least 1 to avoid dividing by zero.
        this.perRow = hexagonal ? Math.max(perRow, 2) : Math.max(perRow, 1);
        if (hexagonal) {
            // Example: perRow 4 gives period 7. 10 cells give base 2 and remainder 3, so tail 1
            // and 3 rows. A remainder of 4 to 6 adds 2 rows.
            int period = this.perRow * 2 - 1;
            int remainder = cellCount % period;
            int base = (cellCount / period) * 2;
            int tail;
            if (remainder == 0) tail = 0;
            else if (remainder <= this.perRow - 1) tail = 1;
            else tail = 2;
            rowCount = base + tail;
        } else {
            // Ceiling division. 10 cells at 4 per row give 3 rows.
            rowCount = (cellCount + this.perRow - 1) / this.perRow;
        }
        rowSpacing = hexagonal ? HEX_ROW_RATIO : 1f;
    }

    public float getTotalHeight() {
        // The first row counts a full cell and each further row adds rowSpacing. For example, 3
        // hex rows give 1 + 2 × 0.866 ≈ 2.73.
        return rowCount == 0 ? 0 : 1f + (rowCount - 1) * rowSpacing;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
