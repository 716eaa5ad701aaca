/*
 * Builds the settings screen from an XML preference resource and shows it through
 * PreferenceCardAdapter, so rows appear as grouped cards with no dividers. After loading, it gives
 * five slider preferences their unit suffixes and attaches click handlers to two rows. List
 * preferences open a Material alert dialog instead of the stock one. For the icon shape list, the
 * dialog rows come from ShapeChoiceAdapter, which draws each shape as its radio indicator and puts
 * a separator under the system shape row.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.zenralin.chromalauncher.R;

import java.util.Objects;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogClickListener;
import unnamed.OkColorKt;
import unnamed.PreferenceClickHandler;
import unnamed.ShapeLookup;
import unnamed.ShapeType;

public final class SettingsFragment extends PreferenceFragmentCompat {
	
	public static final int DEFAULT_INDEX;
	
	static {
		DEFAULT_INDEX = 0;
		new Companion(null);
	}
	
	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// The preferences must exist before the lookups below; a key that is absent from the
		// resource is skipped because findPreference then returns null.
		setPreferencesFromResource(R.xml.preferences, rootKey);
		
		updateSliderSuffix("grid_padding", "dp");
		updateSliderSuffix("icon_size", "%");
		updateSliderSuffix("icon_border", "%");
		updateSliderSuffix("hue_offset", "\u00B0");
		updateSliderSuffix("tint_icons", "%");
		
		var wallpaperPref = findPreference("change_wallpaper");
		// Both rows use the same handler class, told apart only by the byte passed with the
		// fragment.
		if (wallpaperPref != null) wallpaperPref.setOnPreferenceClickListener(new PreferenceClickHandler(this, (byte) 0));
		
		var supportPref = findPreference("support");
		if (supportPref != null) supportPref.setOnPreferenceClickListener(new PreferenceClickHandler(this, (byte) 1));
	}
	
	@Override
	public final RecyclerView.Adapter onCreateAdapter(PreferenceScreen pref) {
		// Returning this adapter is what applies the card shapes and margins to the rows.
		return new PreferenceCardAdapter(pref, this);
	}
	
	public final void updateSliderSuffix(String key, String suffix) {
		// Because of the cast, a key must name a SliderPreference or be absent; any other
		// preference type under that key throws ClassCastException.
		var pref = (SliderPreference) findPreference(key);
		if (pref != null) {
			pref.suffix = suffix;
			// notifyChanged rebinds the row so that the value text is redrawn with the new suffix.
			pref.notifyChanged();
		}
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Dividers are removed because the cards are already separated by their own margins.
		setDivider(null);
		setDividerHeight(0);
		// With clipping off, rows scroll through the bottom padding instead of being cut at its
		// edge.
		getListView().setClipToPadding(false);
		View list = getListView();
		var bottomPadding = getResources().getDimensionPixelSize(R.dimen.settings_list_bottom);
		list.setPadding(
			list.getPaddingLeft(),
			list.getPaddingTop(),
			list.getPaddingRight(),
			bottomPadding
		);
	}
	
	@Override
	public final void onDisplayPreferenceDialog(Preference pref) {
		if (!(pref instanceof ListPreference)) {
			super.onDisplayPreferenceDialog(pref);
			return;
		}
		
		var builder = new MaterialAlertDialogBuilder(requireContext());
		var listPref = (ListPreference) pref;
		// The preference title is used when no dialog title is set.
		var title = listPref.getDialogTitle() != null ? listPref.getDialogTitle() : listPref.getTitle();
		builder.setTitle(title);
		Context ctx = builder.getContext();
		// A null listener makes Cancel only dismiss the dialog, leaving the value unchanged.
		builder.setNegativeButton(android.R.string.cancel, null);
		
		// findIndexOfValue gives -1 when the stored value is not among the entry values, and then
		// no row starts checked.
		var activeIndex = listPref.findIndexOfValue(listPref.getValue());
		var listener = new DialogClickListener(pref);
		
		if ("icon_shape".equals(listPref.getKey())) {
			// single choice list whose rows show the icon shape as radio indicator
			builder.setSingleChoiceItems(new ShapeChoiceAdapter(ctx, listPref), activeIndex, listener);
		} else {
			builder.setSingleChoiceItems(listPref.getEntries(), activeIndex, listener);
		}
		builder.create().show();
	}
	
	public static final class ShapeChoiceAdapter extends ArrayAdapter<CharSequence> {
		public int originalPaddingBottom;
		public final ListPreference preference;
		public final int outlineColor;
		public final int outlineWidth;
		public final int outlineInset;
		/**
		 * A value of -1 means the original row metrics have not been captured yet.
		 */
		public int originalMinHeight = -1;
		
		public ShapeChoiceAdapter(Context context, ListPreference preference) {
			super(context, R.layout.shape_choice_item, android.R.id.text1, preference.getEntries());
			this.preference = preference;
			
			var density = context.getResources().getDisplayMetrics().density;
			var attr = OkColorKt.resolveColorAttr(context, R.attr.colorOutlineVariant);
			outlineColor = attr != null ? attr : Color.GRAY;
			// The line is at least one pixel thick, because at a density of 0.4 the 1dp would
			// round to zero. The inset is 8dp, for example 16 px at density 2.
			outlineWidth = Math.max(1, Math.round(1f * density));
			outlineInset = Math.round(8f * density);
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			var view = (TextView) super.getView(position, convertView, parent);
			// The unmodified height and padding are taken from the first view, before any row has
			// been enlarged. This lets recycled rows be restored instead of growing a little more
			// on each reuse.
			if (originalMinHeight < 0) {
				originalMinHeight = view.getMinHeight();
				originalPaddingBottom = view.getPaddingBottom();
			}
			// Entries and entry values share positions, so the value at this position names the
			// shape for the text at the same position.
			var shape = ShapeLookup.fromValue(preference.getEntryValues()[position].toString());
			// The tag records which shape a recycled row already shows, and the drawable and
			// sizing are rebuilt only when that shape changes.
			if (view.getTag() != shape) {
				view.setTag(shape);
				// The drawable sits at the start of the text and, being stateful, follows
				// state_checked in the row's drawable state.
				view.setCompoundDrawablesRelativeWithIntrinsicBounds(
					new ShapeRadioDrawable(Objects.requireNonNull(getContext()), shape), null, null, null);
				// the system shape row gets a separator line below it
				var isSystem = shape == ShapeType.SYSTEM;
				// At density 2 the extra space is 2 + 16 * 2 = 34 px. The 2 px line sits 16 px
				// above the bottom edge, leaving 16 px above it as well.
				var extraHeight = isSystem ? outlineWidth + outlineInset * 2 : 0;
				view.setMinHeight(originalMinHeight + extraHeight);
				view.setPaddingRelative(
					view.getPaddingStart(), view.getPaddingTop(),
					view.getPaddingEnd(), originalPaddingBottom + extraHeight);
				var foreground = isSystem ? new LayerDrawable(new Drawable[]{new ColorDrawable(outlineColor)}) : null;
				if (foreground != null) {
					foreground.setLayerGravity(0, Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
					foreground.setLayerHeight(0, outlineWidth);
					foreground.setLayerInsetRelative(0, view.getPaddingStart(), 0, view.getPaddingEnd(), outlineInset);
				}
				// Other rows get a null foreground, which clears a separator left over from when a
				// recycled view showed the system shape.
				view.setForeground(foreground);
			}
			return view;
		}
	}
	
	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
		
		private Companion() {}
	}
}
