package com.zenralin.chromareborn.ui;

public final class SliderPreference$onBindViewHolder$4 {
   public final SliderPreference preference;


   public SliderPreference$onBindViewHolder$4(SliderPreference preference) {
      this.preference = preference;
   }
}
