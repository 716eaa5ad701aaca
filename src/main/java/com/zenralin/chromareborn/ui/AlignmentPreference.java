/*
 * A settings row lets the user pick an alignment on a 3x3 pad of toggle buttons and stores the
 * choice as a string key. The default comes from XML or falls back to CENTER_CENTER, and the
 * persisted key is parsed into the alignment field when the row is created. Binding maps each
 * Alignment entry, in order, to the pad child at the same index. It gives outer corners the larger
 * radius, spaces the cells apart, attaches a click listener per cell and marks the current
 * alignment as checked.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.button.MaterialButton;
import com.zenralin.chromalauncher.R;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.AlignmentClickListener;
import unnamed.Alignment;
import unnamed.ShapeLookup;

public final class AlignmentPreference extends Preference {
    public static final int DEFAULT_ALIGNMENT;

    public Alignment alignment = Alignment.CENTER_CENTER;

    public AlignmentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_alignment);
        // The row itself takes no clicks; only the pad buttons respond.
        setSelectable(false);
    }

    /**
     * Relies on the pad children matching the order of Alignment.getEntries(); exactly the button
     * at the current alignment's index ends up checked.
     */
    public final void updateCheckedState(ViewGroup padView) {
        int index = 0;
        for (Object o : Alignment.getEntries()) {
            int i = index++;
            if (i < 0) {
                throw null;
            }
            Alignment alignment = (Alignment) o;
            MaterialButton view = (MaterialButton) padView.getChildAt(i);
            view.setChecked(alignment == this.alignment);
        }
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        String result = a.getString(index);
        // An attribute without a value falls back to the CENTER_CENTER key.
        return result == null ? Alignment.CENTER_CENTER.getKey() : result;
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        // A non-string default is treated as absent.
        String string = getPersistedString(defaultValue instanceof String ? (String) defaultValue : null);
        this.alignment = ShapeLookup.parseAlignment(string);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup padView = (ViewGroup) holder.findViewById(R.id.alignment_pad);

        int index = 0;
        for (Object o : Alignment.getEntries()) {
            int i = index++;
            if (i < 0) {
                throw null;
            }

            Alignment alignment = (Alignment) o;
            MaterialButton view = (MaterialButton) padView.getChildAt(i);
            float outerRadius = getContext().getResources().getDimension(R.dimen.popup_outer_radius);
            float innerRadius = getContext().getResources().getDimension(R.dimen.popup_inner_radius);

            // Entries are laid out row by row: index 5 gives row 1, col 2, a right-column cell
            // with only inner corners and no end margin.
            int row = i / 3;
            int col = i % 3;

            boolean isTop = row == 0;
            boolean isBottom = row == 2;
            boolean isLeft = col == 0;
            boolean isRight = col == 2;

            int densityGap = view.getContext().getResources().getDimensionPixelSize(R.dimen.alignment_cell_gap);

            // Corners on the outside of the 3x3 pad get the outer radius, all others the inner one
            ShapeAppearanceModel shapeAppearance = ShapeAppearanceModel.builder()
                .setTopLeftCorner(new RoundedCornerTreatment())
                .setTopRightCorner(new RoundedCornerTreatment())
                .setBottomRightCorner(new RoundedCornerTreatment())
                .setBottomLeftCorner(new RoundedCornerTreatment())
                .setTopLeftCornerSize(new AbsoluteCornerSize((isTop && isLeft) ? outerRadius : innerRadius))
                .setTopRightCornerSize(new AbsoluteCornerSize((isTop && isRight) ? outerRadius : innerRadius))
                .setBottomRightCornerSize(new AbsoluteCornerSize((isBottom && isRight) ? outerRadius : innerRadius))
                .setBottomLeftCornerSize(new AbsoluteCornerSize((isBottom && isLeft) ? outerRadius : innerRadius))
                .setTopEdge(new EdgeTreatment())
                .setRightEdge(new EdgeTreatment())
                .setBottomEdge(new EdgeTreatment())
                .setLeftEdge(new EdgeTreatment()).build();
            view.setShapeAppearanceModel(shapeAppearance);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The gap goes only to the right and below each cell, so the last column and last row
            // sit flush with the pad's edges.
            int endInset = isRight ? 0 : densityGap;
            int bottomInset = isBottom ? 0 : densityGap;
            // Layout params are reset only when they differ, which avoids a needless layout pass
            // on each rebind.
            if (params.rightMargin != endInset || params.bottomMargin != bottomInset) {
                params.setMargins(0, 0, endInset, bottomInset);
                view.setLayoutParams(params);
            }

            view.setOnClickListener(new AlignmentClickListener(this, alignment, padView));
        }

        // Runs after all the listeners are attached, so the check marks reflect the alignment as
        // it was when the row was bound.
        updateCheckedState(padView);
    }

    public AlignmentPreference(Context context) {
        this(context, null, 2, null);
    }

    public AlignmentPreference(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of the mask replaces attrs with null; the one-argument constructor passes 2, so it
        // never forwards attributes.
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public static final class Companion {
        private Companion() {}
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
        DEFAULT_ALIGNMENT = 0;
    }
}
