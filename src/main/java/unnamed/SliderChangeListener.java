/*
 * Writes the slider's value to its preference, rounded to the nearest whole number, and only for
 * moves the user makes, so setting the slider from code stores nothing.
 */
package unnamed;

import com.google.android.material.slider.Slider;
import com.zenralin.chromareborn.ui.SliderPreference;

/** Stores the slider's value as the user moves it. */
public final class SliderChangeListener implements Slider.OnChangeListener {
    private final SliderPreference preference;

    public SliderChangeListener(SliderPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        if (fromUser) preference.setValue(Math.round(value));
    }
}
