package com.zenralin.chromareborn.ui;

import com.google.android.material.slider.Slider;

public final class SliderTouchListener implements Slider.OnSliderTouchListener {
   public final SliderPreference preference;


   public SliderTouchListener(SliderPreference preference) {
      this.preference = preference;
   }

   @Override
   public void onStartTrackingTouch(Slider slider) {
   }

   /** Stores where the drag ended (SliderChangeListener stores the steps on the way). */
   @Override
   public void onStopTrackingTouch(Slider slider) {
      // The preference holds whole numbers, so the value is rounded, e.g. 3.6 is stored as 4.
      this.preference.setValue(Math.round(slider.getValue()));
   }
}
