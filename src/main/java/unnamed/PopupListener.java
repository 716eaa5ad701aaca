/*
 * Handles a tap on the settings' more button by building a PopupMenu on the given anchor with a
 * single item, which starts the system's home-app settings screen.
 */
package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupMenu;

import com.zenralin.chromalauncher.R;
import com.zenralin.chromareborn.ui.SettingsActivity;

/** The settings' "more" button: a menu that opens the choice of the default home app. */
public final class PopupListener implements View.OnClickListener {
    private final SettingsActivity activity;
    private final View anchor;

    public PopupListener(SettingsActivity activity, View anchor, byte id) {
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View view) {
        // The menu is built afresh on each tap and anchored to the stored view, not the tapped
        // one.
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.getMenu().add(R.string.settings_home_app).setOnMenuItemClickListener(item -> {
            activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
            return true;
        });
        popup.show();
    }
}
