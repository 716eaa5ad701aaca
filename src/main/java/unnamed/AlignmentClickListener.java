package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.zenralin.chromareborn.ui.AlignmentPreference;

/** A tap on a cell of the alignment pad: stores its alignment and checks only that cell. */
public final class AlignmentClickListener implements View.OnClickListener {
    private final AlignmentPreference preference;
    private final Alignment alignment;
    private final ViewGroup pad;

    public AlignmentClickListener(AlignmentPreference preference, Alignment alignment, ViewGroup pad) {
        this.preference = preference;
        this.alignment = alignment;
        this.pad = pad;
    }

    @Override
    public void onClick(View view) {
        preference.alignment = alignment;
        preference.getSharedPreferences().edit().putString(preference.getKey(), alignment.getKey()).apply();
        preference.updateCheckedState(pad);
    }
}
