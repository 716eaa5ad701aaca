/*
 * Applies a tap in a list dialog to the preference: the tapped index picks the entry value to
 * store.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

/** Sets the list entry chosen in the dialog and closes it. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Preference preference;

    public DialogClickListener(Preference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast fails unless the preference given is a ListPreference.
        ListPreference list = (ListPreference) preference;
        String value = list.getEntryValues()[which].toString();
        // The change listener may reject the value; the dialog closes either way.
        if (list.callChangeListener(value)) list.setValue(value);
        dialog.dismiss();
    }
}
