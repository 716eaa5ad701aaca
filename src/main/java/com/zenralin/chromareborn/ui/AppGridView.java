/*
 * Lays out a list of SavedColor entries as a grid of square or hexagonal cells inside a custom
 * View, draws a cached bitmap tile for each, and can paint a coloured background shape joined
 * around them. relayout does the main work: computeLayout picks the grid geometry and cell size,
 * relayout turns them into one Rect per entry, optionally builds the background paths in iconJoin,
 * and asks the TileStore for tiles it lacks. onDraw, hitTest, cellRect and the accessibility
 * helper then read the state relayout left behind in rects, gridGeometry, cellSize, iconStyle and
 * iconJoin. Assigning apps, the preferences or the reserve fields does not itself recompute
 * anything, so relayout must run again after such changes; onSizeChanged already calls it.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.math.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import unnamed.Alignment;
import unnamed.AppPreferences;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.customview.widget.ExploreByTouchHelper;
import unnamed.FetchTilesJob;
import unnamed.IconStyle;
import unnamed.Interpolation;
import kotlin.ranges.RangesKt;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import kotlin.jvm.functions.Function2;
import unnamed.SavedColor;
import unnamed.ShapeLookup;
import unnamed.ShapePathBuilder;
import unnamed.ShapeType;
import kotlin.ranges.IntRange;
import unnamed.TileStore;
import kotlin.Pair;
import androidx.core.view.ViewCompat;

public final class AppGridView extends View {
    public static final int STABILITY;
    public final AppPreferences prefs;
    public GridGeometry gridGeometry;
    public float cellSize;
    public List apps;
    /**
     * Screen rectangle of each laid-out cell, matched to apps by index; relayout clears and
     * refills it, and readers bound their loops by the smaller of the two sizes.
     */
    public final ArrayList rects;
    public final IconJoin iconJoin;
    public IconStyle iconStyle;
    public TileStore tileStore;
    public final GridAccessibilityHelper accessibilityHelper;
    public Function1<? super SavedColor, Unit> onAppClick;
    public Function2<Object, Object, Unit> onAppLongClick;
    public Function2<Object, Object, Unit> onVoidLongClick;
    public Function0<Unit> onLaidOut;
    /**
     * Pixels taken off the usable height before cells are sized and placed; with reserveAtTop the
     * grid's lowest top also moves down by this amount, so the space sits above the grid.
     */
    public int reservedHeight;
    public boolean reserveAtTop;
    public boolean joinedBackground;
    /**
     * Passed to computeLayout as the desired cell count, so auto columns may plan for more cells
     * than there are apps.
     */
    public int cellLimit;
    public final GestureDetector gestureDetector;
    /**
     * Set by a single tap and consumed by performClick, so the click listener gets the tapped
     * entry through the standard click path.
     */
    public SavedColor pendingTap;

    static {
        STABILITY = 0;
    }

    /**
     * Exposes each laid-out cell as a virtual accessibility node whose id is its index in apps.
     */
    public final class GridAccessibilityHelper extends ExploreByTouchHelper {
        public GridAccessibilityHelper() {
            super(AppGridView.this);
        }

        @Override
        public final void getVisibleVirtualViews(List<Integer> list) {
            AppGridView outer = AppGridView.this;
            // Only indices with both an entry and a rect count as nodes, so a list that has
            // changed since the last relayout cannot produce ids without bounds.
            int limit = Math.min(outer.apps.size(), outer.rects.size());
            for (int i = 0; i < limit; i++) {
                list.add(Integer.valueOf(i));
            }
        }

        @Override
        public final int getVirtualViewAt(float x, float y) {
            AppGridView outer = AppGridView.this;
            // Reuses the touch hit test, so hover exploration matches the cell shape, including
            // slanted hexagon edges.
            Integer hit = outer.hitTest(x, y);
            if (hit != null) {
                return hit;
            }
            return ExploreByTouchHelper.INVALID_ID;
        }

        @Override
        public final void onPopulateNodeForVirtualView(int index, AccessibilityNodeInfoCompat node) {
            AccessibilityNodeInfo info = node.unwrap();
            AppGridView outer = AppGridView.this;
            SavedColor color = (SavedColor) CollectionsKt.getOrNull(outer.apps, index);
            Rect rect = (Rect) CollectionsKt.getOrNull(outer.rects, index);
            // ExploreByTouchHelper requires bounds for every node it populates, so a stale id
            // still gets empty text and an empty rect.
            if (color == null || rect == null) {
                info.setContentDescription("");
                node.setBoundsInParent(new Rect());
            } else {
                info.setContentDescription(color.label);
                node.setClassName("android.widget.Button");
                node.setBoundsInParent(rect);
                node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
                node.addAction(AccessibilityNodeInfoCompat.ACTION_LONG_CLICK);
            }
        }

        @Override
        public final boolean onPerformActionForVirtualView(int index, int action, Bundle arguments) {
            SavedColor color = (SavedColor) CollectionsKt.getOrNull(AppGridView.this.apps, index);
            if (color == null) {
                return false;
            }
            // An accessibility click calls onAppClick directly instead of going through pendingTap
            // and performClick.
            if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                Function1<? super SavedColor, Unit> listener = AppGridView.this.getOnAppClick();
                if (listener != null) {
                    listener.invoke(color);
                }
                return true;
            }
            // cellRect reads rects by index, so a long click is refused when the entry has no
            // laid-out rect yet.
            if (action != AccessibilityNodeInfoCompat.ACTION_LONG_CLICK || index >= AppGridView.this.rects.size()) {
                return false;
            }
            Function2<Object, Object, Unit> listener2 = AppGridView.this.getOnAppLongClick();
            if (listener2 != null) {
                listener2.invoke(color, AppGridView.this.cellRect(index));
            }
            return true;
        }
    }

    public AppGridView(Context context) {
        this(context, null, 2, null);
    }

    /**
     * Bit 2 of the mask marks the attribute set as defaulted, so it is replaced with null.
     */
    public AppGridView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public final Function1<? super SavedColor, Unit> getOnAppClick() {
        return this.onAppClick;
    }

    public final void setOnAppClick(Function1<? super SavedColor, Unit> colorListener) {
        this.onAppClick = colorListener;
    }

    public final Function2<Object, Object, Unit> getOnAppLongClick() {
        return this.onAppLongClick;
    }

    public final void setOnAppLongClick(Function2<Object, Object, Unit> saturationValueListener) {
        this.onAppLongClick = saturationValueListener;
    }

    public final Function2<Object, Object, Unit> getOnVoidLongClick() {
        return this.onVoidLongClick;
    }

    public final void setOnVoidLongClick(Function2<Object, Object, Unit> saturationValueListener) {
        this.onVoidLongClick = saturationValueListener;
    }

    public final Function0<Unit> getOnLaidOut() {
        return this.onLaidOut;
    }

    public final void setOnLaidOut(Function0<Unit> applyAction) {
        this.onLaidOut = applyAction;
    }

    public final TileStore getTileStore() {
        return this.tileStore;
    }

    public final void setTileStore(TileStore tileStore) {
        this.tileStore = tileStore;
    }

    public AppGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Preferences are read on each layout, so changed settings take effect on the next
        // relayout.
        this.prefs = new AppPreferences(context);
        this.rects = new ArrayList<>();
        this.iconJoin = new IconJoin();
        this.cellSize = 1.0f;
        this.apps = Collections.emptyList();
        this.accessibilityHelper = new GridAccessibilityHelper();
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onDown(MotionEvent e) {
                // Returning true on down lets GestureDetector keep receiving the gesture, which
                // single-tap and long-press detection need.
                return true;
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                AppGridView outer = AppGridView.this;
                Number hit = outer.hitTest(x, y);
                // Only a hit on a laid-out cell becomes a tap; taps on empty space return false
                // and fire no click.
                SavedColor color = hit != null ? (SavedColor) outer.apps.get(hit.intValue()) : null;
                if (color == null) {
                    return false;
                }
                outer.pendingTap = color;
                outer.performClick();
                return true;
            }

            @Override
            public final void onLongPress(MotionEvent e) {
                AppGridView outer = AppGridView.this;
                // Haptic feedback fires before the hit test, so a long press on empty space
                // vibrates as well.
                outer.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                Integer hit = outer.hitTest(e.getX(), e.getY());
                if (hit == null) {
                    Function2<Object, Object, Unit> listener = outer.getOnVoidLongClick();
                    if (listener != null) {
                        // Long presses outside every cell report the raw touch coordinates instead
                        // of an entry.
                        listener.invoke(e.getX(), e.getY());
                    }
                    return;
                }
                Function2<Object, Object, Unit> listener2 = outer.getOnAppLongClick();
                if (listener2 != null) {
                    // The app long-click listener gets a rect sized to the drawn icon, not the
                    // full cell.
                    listener2.invoke(outer.apps.get(hit), outer.cellRect(hit));
                }
            }
        });
        setClickable(true);
        ViewCompat.setAccessibilityDelegate(this, this.accessibilityHelper);
    }

    /**
     * Recomputes every derived field from the current apps, size and preferences; it first clears
     * rects, the background count and gridGeometry, so if computeLayout declines (no apps, or no
     * usable width or height) the view draws nothing and hitTest finds nothing.
     */
    public final void relayout() {
        ArrayList rects = this.rects;
        rects.clear();
        IconJoin iconJoin = this.iconJoin;
        int row = 0;
        iconJoin.hullSize = 0;
        this.gridGeometry = null;
        int count = this.apps.size();
        Pair layout = computeLayout(count, this.cellLimit);
        if (layout == null) {
            // The early return skips the accessibility refresh and onLaidOut, which run only after
            // a full layout.
            invalidate();
            return;
        }
        GridGeometry gridGeometry = (GridGeometry) layout.getFirst();
        float fFloatValue = ((Number) layout.getSecond()).floatValue();
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        int height = (getHeight() - getPaddingTop()) - getPaddingBottom();
        int remaining = height - this.reservedHeight;
        // Clamped to at least 1 pixel so a reserve larger than the view cannot give a negative
        // height.
        int availableHeight = remaining < 1 ? 1 : remaining;
        this.gridGeometry = gridGeometry;
        this.cellSize = fFloatValue;
        String strGetString = this.prefs.preferences.getString("grid_alignment", AppPreferences.DEFAULT_GRID_ALIGNMENT);
        Alignment alignmentResolveAlignment = ShapeLookup.parseAlignment(strGetString);
        float horizontalBias = alignmentResolveAlignment.horizontalBias;
        float paddingLeft = getPaddingLeft();
        // The horizontal bias spreads leftover width: with 600 px usable, 5 columns of 100 px and
        // bias 0.5, the grid starts 50 px right of the left padding.
        int left = Math.round((width - gridGeometry.perRow * fFloatValue) * horizontalBias + paddingLeft);
        float fTotalHeight = gridGeometry.getTotalHeight() * fFloatValue;
        float minTop = getPaddingTop() + (this.reserveAtTop ? this.reservedHeight : 0);
        // fMax is the lowest top that still keeps the grid bottom within the available height;
        // when the grid is taller than that space it falls back to minTop, so the grid top never
        // rises above the padding plus any top reserve.
        float fMax = Math.max(minTop, (availableHeight + minTop) - fTotalHeight);
        float paddingTop = getPaddingTop();
        int top = Math.round(MathUtils.clamp((height - fTotalHeight) * alignmentResolveAlignment.verticalBias + paddingTop, minTop, fMax));
        boolean z = gridGeometry.hexagonal;
        int i3 = gridGeometry.perRow;
        int i4 = gridGeometry.cellCount;
        // Cell centres in cell units, x then y for each cell, filled row by row below.
        float[] fArr = new float[i4 * 2];
        int i6 = 0;
        while (i6 < i4) {
            int i8;
            // In the hexagonal layout even rows hold one cell fewer than perRow; (i3 - i8) / 2
            // then shifts them half a cell so they sit between the cells of odd rows.
            if (z && row % 2 == 0) {
                i8 = i3 - 1;
            } else {
                i8 = i3;
            }
            // A short last row has f empty slots, which the bias spreads: non-hex centres move by
            // f times the bias, and hex rows also round that shift to whole cells so the staggered
            // columns stay aligned.
            int iMin = Math.min(i8, i4 - i6);
            float f = i8 - iMin;
            // Odd rows are filled from the other side, so the grid snakes.
            boolean z2 = row % 2 == 1;
            float bias = z2 ? 1.0f - horizontalBias : horizontalBias;
            float offset;
            if (z) {
                offset = (i3 - i8) / 2.0f + Math.round(bias * f);
            } else {
                offset = f * bias;
            }
            for (int i9 = 0; i9 < iMin; i9++) {
                int i10 = i6 * 2;
                // Example with 4 per row, 6 cells and left alignment: row 1 holds 2 cells, bias
                // becomes 1 and offset 2, so cell 4 lands in column 3 under cell 3, and cell 5 in
                // column 2.
                int column = z2 ? (iMin - 1) - i9 : i9;
                fArr[i10] = column + offset + 0.5f;
                i10++;
                // Vertical centres step by gridGeometry.rowSpacing cell heights per row, and the
                // added 0.5 puts the first row's centre half a cell below the grid top.
                fArr[i10] = row * gridGeometry.rowSpacing + 0.5f;
                i6++;
            }
            row++;
        }
        // Reads only the first count centres, so the geometry's cellCount must be at least the
        // number of apps, as it is when computeLayout builds it from the same count.
        for (int i11 = 0; i11 < count; i11++) {
            int i12 = i11 * 2;
            float f4 = fArr[i12];
            float f5 = fArr[i12 + 1];
            float topF = top;
            float leftF = left;
            // Each rect spans half a cell either side of its centre, scaled to pixels and rounded,
            // so neighbouring rects can differ by a pixel in size.
            rects.add(new Rect(Math.round((f4 - 0.5f) * fFloatValue + leftF), Math.round((f5 - 0.5f) * fFloatValue + topF),
                    Math.round((f4 + 0.5f) * fFloatValue + leftF), Math.round((f5 + 0.5f) * fFloatValue + topF)));
        }
        IconStyle iconStyleCreateIconStyle = createIconStyle(fFloatValue);
        this.iconStyle = iconStyleCreateIconStyle;
        if (this.joinedBackground) {
            List list = this.apps;
            ShapeType shape = iconStyleCreateIconStyle.shape;
            // The background is grown by the drawn icon's half-width, so it reaches the icon edges
            // rather than the cell edges.
            float fIconRadius = iconStyleCreateIconStyle.width / 2.0f * iconStyleCreateIconStyle.scale;
            ArrayList points = iconJoin.points;
            iconJoin.hullSize = 0;
            int iMin2 = Math.min(list.size(), rects.size());
            // With no cells or a zero icon radius no background is built, and hullSize stays 0
            // from the reset above.
            if (iMin2 != 0 && !(fIconRadius <= 0.0f)) {
                float[] fArr2 = new float[iMin2 * 2];
                int[] iArr = new int[iMin2];
                int i13 = 0;
                for (int i14 = 0; i14 < iMin2; i14++) {
                    SavedColor savedColor = (SavedColor) list.get(i14);
                    // Only valid entries take part; i13 counts them, and fArr2 and iArr hold their
                    // centres and colours packed without gaps.
                    if (savedColor.isValid()) {
                        Rect rect = (Rect) rects.get(i14);
                        int i15 = i13 * 2;
                        fArr2[i15] = rect.exactCenterX();
                        fArr2[i15 + 1] = rect.exactCenterY();
                        iArr[i13] = savedColor.color;
                        i13++;
                    }
                }
                if (i13 != 0) {
                    float[] fArr3 = new float[i13 * 2];
                    // Hull of the icon centres only; i16 is its vertex count, and zero vertices
                    // means no background.
                    int i16 = IconJoin.convexHull(fArr2, i13, fArr3);
                    float[] fArr4;
                    if (i16 == 0) {
                        fArr4 = null;
                    } else {
                        // Hull of all icon centres, grown by sampled points of the icon shape.
                        Path path = iconJoin.path;
                        ShapePathBuilder.buildPath(shape, 0.0f, 0.0f, fIconRadius, path);
                        PathMeasure pathMeasure = new PathMeasure(path, true);
                        float length = pathMeasure.getLength();
                        float[] fArr5 = new float[64];
                        float[] fArr6 = new float[2];
                        // 32 points spaced evenly along the closed outline, centred on the origin
                        // so they can be added to any centre as offsets.
                        for (int i17 = 0; i17 < 32; i17++) {
                            pathMeasure.getPosTan((i17 * length) / 32.0f, fArr6, null);
                            int i18 = i17 * 2;
                            fArr5[i18] = fArr6[0];
                            fArr5[i18 + 1] = fArr6[1];
                        }
                        // Every hull vertex gets a copy of the 32 offsets, and hulling those i16 *
                        // 32 points gives the outline of the icon shape swept around the centre
                        // hull.
                        int i19 = i16 * 64;
                        float[] fArr7 = new float[i19];
                        for (int i20 = 0; i20 < i16; i20++) {
                            for (int i21 = 0; i21 < 32; i21++) {
                                int i22 = ((i20 * 32) + i21) * 2;
                                int i23 = i20 * 2;
                                fArr7[i22] = fArr3[i23] + fArr5[i21 * 2];
                                fArr7[i22 + 1] = fArr3[i23 + 1] + fArr5[(i21 * 2) + 1];
                            }
                        }
                        float[] fArr8 = new float[i19];
                        int iConvexHull = IconJoin.convexHull(fArr7, i19 / 2, fArr8);
                        // Outlines with fewer than three vertices enclose no area, so they are
                        // dropped.
                        if (iConvexHull < 3) {
                            fArr4 = null;
                        } else {
                            fArr4 = Arrays.copyOf(fArr8, iConvexHull * 2);
                        }
                    }
                    if (fArr4 != null) {
                        int length2 = fArr4.length / 2;
                        // Each half-plane clip can add at most one vertex, and an icon is clipped
                        // i13 - 1 times, so outline size plus i13 + 1 points always fit in the two
                        // work buffers.
                        int i24 = (length2 + i13 + 1) * 2;
                        float[] fArr9 = new float[i24];
                        float[] fArr10 = new float[i24];
                        int i25 = 0;
                        // Each valid icon starts from a fresh copy of the whole outline and keeps
                        // only the part closer to it than to every other icon, so the pieces tile
                        // the outline, one per icon, in that icon's colour.
                        while (i25 < i13) {
                            System.arraycopy(fArr4, 0, fArr9, 0, fArr4.length);
                            int i26 = length2;
                            int i27 = 1;
                            float[] result;
                            // Clip the outline to the half-plane nearer this icon than each other icon.
                            while (true) {
                                if (i27 >= i13) {
                                    result = fArr9;
                                    break;
                                }
                                // Walks the other icons starting after this one; f8 and f11 are
                                // the direction toward the other centre, and f12 and f13 the
                                // midpoint between the two.
                                int i28 = ((i25 + i27) % i13) * 2;
                                float f6 = fArr2[i28];
                                int i29 = i25 * 2;
                                float f7 = fArr2[i29];
                                float f8 = f6 - f7;
                                float f9 = fArr2[i28 + 1];
                                float f10 = fArr2[i29 + 1];
                                float f11 = f9 - f10;
                                float f12 = (f6 + f7) / 2.0f;
                                float f13 = (f9 + f10) / 2.0f;
                                int i30 = i26 - 1;
                                int previousSlot = i30 * 2;
                                float previousX = (fArr9[previousSlot] - f12) * f8;
                                // The test value starts at the last vertex, so the first edge
                                // checked closes the polygon from its last vertex back to its
                                // first.
                                float fCross = Interpolation.mulAdd(fArr9[previousSlot + 1], f13, f11, previousX);
                                int i31 = 0;
                                for (int i32 = 0; i32 < i26; i32++) {
                                    int vertexSlot = i32 * 2;
                                    float vertexX = fArr9[vertexSlot];
                                    int vertexYSlot = vertexSlot + 1;
                                    float fCross2 = Interpolation.mulAdd(fArr9[vertexYSlot], f13, f11, (vertexX - f12) * f8);
                                    // A vertex on the midpoint line counts as inside, so shared
                                    // edges between neighbouring pieces are kept.
                                    boolean z3 = fCross2 <= 0.0f;
                                    boolean z5 = fCross <= 0.0f;
                                    if (z3 != z5) {
                                        // When an edge crosses the line, f14 is the fraction along
                                        // it where the test value reaches zero; for values 3 and
                                        // -1 it is 3 / 4 of the way from the previous vertex.
                                        float f14 = fCross / (fCross - fCross2);
                                        int i33 = i30 * 2;
                                        int i34 = i31 * 2;
                                        float f15 = fArr9[i33];
                                        fArr10[i34] = Interpolation.mulAdd(vertexX, f15, f14, f15);
                                        float f16 = fArr9[i33 + 1];
                                        fArr10[i34 + 1] = Interpolation.mulAdd(fArr9[vertexYSlot], f16, f14, f16);
                                        i31++;
                                    }
                                    if (z3) {
                                        int i35 = i31 * 2;
                                        fArr10[i35] = fArr9[vertexSlot];
                                        fArr10[i35 + 1] = fArr9[vertexYSlot];
                                        i31++;
                                    }
                                    i30 = i32;
                                    fCross = fCross2;
                                }
                                result = fArr9;
                                // Once the piece has fewer than three vertices it encloses no
                                // area, so clipping stops and the icon gets no path.
                                if (i31 < 3) {
                                    i26 = i31;
                                    break;
                                }
                                i27++;
                                i26 = i31;
                                // The two buffers swap after each clip so the output of one pass
                                // is the input of the next, with no new allocation.
                                fArr9 = fArr10;
                                fArr10 = result;
                            }
                            if (i26 >= 3) {
                                int[] iArr2 = iconJoin.hullIndices;
                                // The colour array grows to the number of valid icons, which
                                // bounds how many pieces can be stored.
                                if (iArr2.length <= iconJoin.hullSize) {
                                    iconJoin.hullIndices = Arrays.copyOf(iArr2, i13);
                                }
                                // Path objects in points are kept between layouts and rewound, so
                                // new ones are made only when more pieces are needed than before.
                                if (points.size() <= iconJoin.hullSize) {
                                    points.add(new Path());
                                }
                                Path path2 = (Path) points.get(iconJoin.hullSize);
                                path2.rewind();
                                path2.moveTo(result[0], result[1]);
                                for (int i36 = 1; i36 < i26; i36++) {
                                    int i37 = i36 * 2;
                                    path2.lineTo(result[i37], result[i37 + 1]);
                                }
                                path2.close();
                                int[] colors = iconJoin.hullIndices;
                                int hullSize = iconJoin.hullSize;
                                // The colour goes in the same slot as the path, and onDraw pairs
                                // them by index up to hullSize.
                                colors[hullSize] = iArr[i25];
                                iconJoin.hullSize = hullSize + 1;
                            }
                            i25++;
                            fArr9 = result;
                        }
                    }
                }
            }
        }
        TileStore tileStore = this.tileStore;
        if (tileStore != null) {
            IconStyle iconStyle = this.iconStyle;
            if (iconStyle != null && !this.apps.isEmpty()) {
                List apps = this.apps;
                HashSet pending = tileStore.pending;
                // A zero-size style would give no usable tile, so no request is made.
                if (iconStyle.width > 0 && iconStyle.height > 0) {
                    ArrayList missing = new ArrayList<>();
                    for (SavedColor app : (List<SavedColor>) apps) {
                        if (app.isValid()) {
                            String key = TileStore.tileKey(app, iconStyle);
                            // An entry is requested only if its key is neither cached nor already
                            // being fetched, so repeated relayouts do not ask twice for one tile.
                            if (tileStore.cache.get(key) == null && !pending.contains(key)) {
                                missing.add(new Pair(key, app));
                            }
                        }
                    }
                    if (!missing.isEmpty()) {
                        int missingCount = missing.size();
                        int index = 0;
                        while (index < missingCount) {
                            Object entry = missing.get(index);
                            index++;
                            // Keys are marked pending before the job launches, so a relayout that
                            // runs while the job is active skips them.
                            pending.add((String) ((Pair) entry).getFirst());
                        }
                        MutableStateFlow counter = tileStore.pendingJobs;
                        // The counter goes up once per launched job, not once per tile.
                        counter.setValue(((Number) counter.getValue()).intValue() + 1);
                        BuildersKt.launch(tileStore.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchTilesJob(missing, tileStore, iconStyle));
                    }
                }
            }
        }
        // The helper is told that the whole subtree changed, since ids, bounds and labels may all
        // differ after a layout.
        this.accessibilityHelper.invalidateVirtualView(ExploreByTouchHelper.HOST_ID, AccessibilityEvent.CONTENT_CHANGE_TYPE_SUBTREE);
        invalidate();
        // onLaidOut runs last, so a listener sees the finished rects, geometry and icon style.
        Function0<Unit> laidOut = this.onLaidOut;
        if (laidOut != null) {
            laidOut.invoke();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int size = this.apps.size();
        ArrayList rects = this.rects;
        int limit = Math.min(size, rects.size());
        IconJoin iconJoin = this.iconJoin;
        Paint paint = iconJoin.paint;
        int hullSize = iconJoin.hullSize;
        // Background pieces are painted first so tiles draw over them; each piece uses the colour
        // stored at the same index.
        for (int i = 0; i < hullSize; i++) {
            paint.setColor(iconJoin.hullIndices[i]);
            canvas.drawPath((Path) iconJoin.points.get(i), paint);
        }
        TileStore tileStore = this.tileStore;
        if (tileStore != null) {
            IconStyle iconStyle = this.iconStyle;
            if (iconStyle != null) {
                for (int i = 0; i < limit; i++) {
                    SavedColor app = (SavedColor) this.apps.get(i);
                    Bitmap bitmap = (Bitmap) tileStore.cache.get(TileStore.tileKey(app, iconStyle));
                    // Entries whose tile is not cached yet are left blank; the tile shows on a
                    // later draw.
                    if (bitmap != null) {
                        Rect rect = (Rect) rects.get(i);
                        int left = rect.left;
                        // The bitmap is centred in its cell using integer division, so an odd size
                        // difference leaves the extra pixel on the right or bottom.
                        int x = (rect.width() - bitmap.getWidth()) / 2 + left;
                        int top = rect.top;
                        canvas.drawBitmap(bitmap, x, (rect.height() - bitmap.getHeight()) / 2 + top, null);
                    }
                }
            }
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        relayout();
    }

    /**
     * Clicks that did not come from a tap on a cell, and so have no pendingTap, return false after
     * the standard click handling.
     */
    @Override
    public final boolean performClick() {
        super.performClick();
        SavedColor savedColor = this.pendingTap;
        if (savedColor == null) {
            return false;
        }
        // Cleared before the listener runs, so one tap gives exactly one onAppClick call.
        this.pendingTap = null;
        Function1<? super SavedColor, Unit> listener = this.onAppClick;
        if (listener != null) {
            listener.invoke(savedColor);
        }
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        // Every event is claimed so the gesture detector sees the whole sequence, whether or not a
        // cell was hit.
        return true;
    }

    @Override
    public final boolean dispatchHoverEvent(MotionEvent event) {
        // Hover events go to the accessibility helper first so touch exploration can report
        // virtual cells.
        return this.accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    /**
     * Returns the index of the first cell containing the point, or null. Offsets are measured from
     * the cell centre in cell units: at 100 px cells a point 30 px right and 60 px below gives 0.3
     * and 0.6, a miss for square cells since 0.6 exceeds 0.5.
     */
    public final Integer hitTest(float f, float f2) {
        GridGeometry gridGeometry = this.gridGeometry;
        if (gridGeometry == null) {
            return null;
        }
        int size = this.apps.size();
        ArrayList rects = this.rects;
        int iMin = Math.min(size, rects.size());
        for (int i = 0; i < iMin; i++) {
            Rect rect = (Rect) rects.get(i);
            float fAbs = Math.abs((f - rect.exactCenterX()) / this.cellSize);
            float fAbs2 = Math.abs((f2 - rect.exactCenterY()) / this.cellSize);
            // Hexagonal cells also need the point inside the slanted edges.
            if (gridGeometry.hexagonal
                    ? fAbs <= 0.5f && fAbs2 * GridGeometry.HEX_ROW_RATIO + fAbs / 2.0f <= 0.5f
                    : fAbs <= 0.5f && fAbs2 <= 0.5f) {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns the grid geometry and the whole-pixel cell size for totalCount cells, or null when
     * there is nothing to lay out or no room.
     */
    public final Pair computeLayout(int totalCount, int desiredCellCount) {
        int paddingLeft = (getWidth() - getPaddingLeft()) - getPaddingRight();
        int paddingTop = (getHeight() - getPaddingTop()) - getPaddingBottom();
        Integer num = null;
        if (totalCount == 0 || paddingLeft <= 0 || paddingTop <= 0) {
            return null;
        }
        int iMax = paddingTop - this.reservedHeight;
        if (iMax < 1) {
            iMax = 1;
        }
        SharedPreferences prefs = this.prefs.preferences;
        boolean z = prefs.getBoolean("hexagon_grid", false);
        boolean autoColumns = prefs.getBoolean("auto_columns", true);
        int i = 3;
        // Without auto columns the saved column count, default 5, is clamped to the range 3 to 12.
        if (!autoColumns) {
            num = MathUtils.clamp(prefs.getInt("number_of_columns", 5), 3, 12);
        }
        float minCellSize = 1.0f;
        if (num != null) {
            i = num;
        } else {
            // Candidates run from 3 up to the larger of the desired and actual counts, clamped to
            // 12; with 7 apps and a desired count of 4, columns 3 to 7 are tried.
            int iMax2 = Math.max(desiredCellCount, totalCount);
            float f = paddingLeft;
            float f2 = iMax;
            IntRange range = new IntRange(3, 12);
            int iCoerceInRange = RangesKt.coerceIn(iMax2, range);
            if (3 <= iCoerceInRange) {
                float f3 = Float.MAX_VALUE;
                int best = 3;
                // Pick the column count whose cells come closest to square.
                while (true) {
                    GridGeometry gridGeometry = new GridGeometry(i, iMax2, z);
                    // f4 is one cell's width to height ratio when width and height are each
                    // filled; max(f4, 1 / f4) scores 2 for both 2:1 and 1:2, and the strict
                    // comparison keeps the fewer columns on a tie.
                    float f4 = f / gridGeometry.perRow / (f2 / gridGeometry.getTotalHeight());
                    float fMax = Math.max(f4, 1.0f / f4);
                    if (fMax < f3) {
                        best = i;
                        f3 = fMax;
                    }
                    if (i == iCoerceInRange) {
                        i = best;
                        break;
                    }
                    i++;
                }
            }
        }
        // The final geometry uses the real app count, even when the column search planned for a
        // larger desired count.
        GridGeometry gridGeometry2 = new GridGeometry(i, totalCount, z);
        // Cells stay square at the size both dimensions allow, floored to whole pixels; anything
        // below 1 px becomes 1.
        float fMin = (float) Math.floor(Math.min((float) paddingLeft / gridGeometry2.perRow, iMax / gridGeometry2.getTotalHeight()));
        Float cell = !(fMin < 1.0f) ? fMin : minCellSize;
        return new Pair(gridGeometry2, cell);
    }

    /**
     * The returned rect is a new object, so callers may change it without touching the layout.
     */
    public final Rect cellRect(int index) {
        Rect rect = (Rect) this.rects.get(index);
        IconStyle iconStyle = this.iconStyle;
        if (iconStyle == null) {
            return new Rect(rect);
        }
        // Example: width 100 and scale 0.9 give a half-side of 45, so a 90 px square is centred on
        // the cell.
        int roundToInt = Math.round(iconStyle.width / 2.0f * iconStyle.scale);
        return new Rect(rect.centerX() - roundToInt, rect.centerY() - roundToInt, rect.centerX() + roundToInt, rect.centerY() + roundToInt);
    }

    public final IconStyle createIconStyle(float cellPx) {
        // The cell size is truncated to whole pixels and kept at least 1, so a 1 px cell still
        // yields a non-empty style.
        int i = (int) cellPx;
        if (i < 1) {
            i = 1;
        }
        SharedPreferences prefs = this.prefs.preferences;
        String strGetString = prefs.getString("icon_shape", "original");
        ShapeType shapeTypeResolve = ShapeLookup.fromValue(strGetString);
        // Preferences are stored as whole percentages, so the default icon_size of 90 becomes 0.9
        // and the default icon_border of 20 becomes 0.2.
        float iconSize = prefs.getInt("icon_size", 90) / 100.0f;
        float iconBorder = prefs.getInt("icon_border", 20) / 100.0f;
        float tint = prefs.getInt("tint_icons", 0) / 100.0f;
        return new IconStyle(i, i, shapeTypeResolve, iconSize, iconBorder, tint);
    }
}
