/*
 * Shows an integer preference as a Material slider, with an optional text label of the value plus
 * a suffix. The range and step come from XML attributes, and on load the stored value is snapped
 * onto the step grid within the range. Each binding wires the slider's listeners back to setValue,
 * which asks the change listener, persists the value and refreshes the label.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.slider.Slider;
import com.zenralin.chromalauncher.R;

import java.util.ArrayList;

import androidx.core.math.MathUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.SliderChangeListener;
import unnamed.SliderLabelFormatter;

public final class SliderPreference extends Preference {
   public final boolean showValue;
   public int max;
   public final int min;
   public int step;
   public String suffix;
   public int value;
   /**
    * Holds the label from the latest binding so setValue can update it without a rebind; it is
    * null if the layout has no such TextView.
    */
   public TextView valueView;


   public SliderPreference(Context context) {
      this(context, (AttributeSet) null, 2, (DefaultConstructorMarker) null);
   }

   public SliderPreference(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.max = 100;
      this.step = 1;
      this.suffix = "";
      this.setLayoutResource(R.layout.preference_slider);
      this.setSelectable(false);
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SliderPreference, 0, 0);
      this.min = array.getInt(R.styleable.SliderPreference_android_min, 0);
      this.max = array.getInt(R.styleable.SliderPreference_android_max, 100);
      int step = array.getInt(R.styleable.SliderPreference_step, 1);
      // The step is kept at 1 or more because it is a divisor in onSetInitialValue and also sets
      // the slider's step size.
      if (step < 1) {
         step = 1;
      }

      this.step = step;
      this.showValue = array.getBoolean(R.styleable.SliderPreference_showValue, false);
      array.recycle();
   }

   public SliderPreference(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
      // When bit 2 of mask is set, no attributes were passed, so attrs is replaced with null.
      this(context, (mask & 2) != 0 ? null : attrs);
   }

   public final String formatValue(int value) {
      // For example, 24 with the suffix dp becomes 24dp.
      return value + this.suffix;
   }

   public final void setValue(int value) {
      // A value that is unchanged, or that the change listener rejects, is dropped without being
      // persisted.
      if (value != this.value && this.callChangeListener(value)) {
         this.value = value;
         this.persistInt(value);
         TextView view = this.valueView;
         if (view != null) {
            view.setText(this.formatValue(value));
         }
      }

   }

   @Override
   public final void onBindViewHolder(PreferenceViewHolder holder) {
      super.onBindViewHolder(holder);
      Slider slider = (Slider) holder.findViewById(R.id.slider);
      // Holders are reused, so old listeners are removed before new ones are added; otherwise a
      // slider would keep reporting to the preference it was last bound to.
      slider.clearOnChangeListeners();
      slider.clearOnSliderTouchListeners();
      View found = holder.findViewById(R.id.slider_value);
      TextView textView;
      if (found instanceof TextView) {
         textView = (TextView) found;
      } else {
         textView = null;
      }

      if (textView != null) {
         textView.setText(this.formatValue(this.value));
      }

      this.valueView = textView;
      // The range and step are set before the value, which relies on onSetInitialValue having put
      // the value on the step grid between min and max.
      slider.setValueFrom((float) this.min);
      slider.setValueTo((float) this.max);
      slider.setStepSize((float) this.step);
      slider.setValue((float) this.value);
      slider.setContentDescription(this.getTitle());
      slider.setLabelFormatter(new SliderLabelFormatter(this));
      slider.addOnChangeListener(new SliderChangeListener(this));
      slider.addOnSliderTouchListener(new SliderTouchListener(this));
   }

   /** Preference.notifyChanged() is protected: SettingsFragment calls it through this. */
   @Override
   public void notifyChanged() {
      super.notifyChanged();
   }

   @Override
   public final Object onGetDefaultValue(TypedArray array, int index) {
      // A missing default reads as 0.
      return array.getInt(index, 0);
   }

   @Override
   public final void onSetInitialValue(Object defaultValue) {
      int initial;
      if (defaultValue instanceof Integer) {
         initial = (Integer) defaultValue;
      } else {
         initial = 0;
      }

      int persisted = this.getPersistedInt(initial);
      int min = this.min;
      int step = this.step;
      // snap the stored value onto the step grid and keep it within [min, max]
      this.value = MathUtils.clamp(Math.round((float) (persisted - min) / (float) step) * step + min, min, this.max);
   }
}
