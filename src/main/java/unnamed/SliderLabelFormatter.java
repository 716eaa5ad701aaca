/*
 * Labels the slider with its value rounded to an int and formatted by the preference, so the label
 * matches what is stored; e.g. 4.6 shows as the text for 5.
 */
package unnamed;

import com.google.android.material.slider.LabelFormatter;
import com.zenralin.chromareborn.ui.SliderPreference;

/** The slider's label: the value with the preference's suffix. */
public final class SliderLabelFormatter implements LabelFormatter {
    private final SliderPreference preference;

    public SliderLabelFormatter(SliderPreference preference) {
        this.preference = preference;
    }

    @Override
    public String getFormattedValue(float value) {
        return preference.formatValue(Math.round(value));
    }
}
