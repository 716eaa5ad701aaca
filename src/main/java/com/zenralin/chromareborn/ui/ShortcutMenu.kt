/*
 * Opens a LauncherPopup filled with the app's colour. Shortcut rows come first and keep their
 * icons' own colours; the three fixed rows have no icon and are tinted. Every row dismisses the
 * popup before it acts.
 */
package com.zenralin.chromareborn.ui

import android.graphics.Rect
import android.view.View
import com.zenralin.chromalauncher.R
import unnamed.SavedColor
import unnamed.ShortcutItem

/** The app popup: the app's shortcuts (a tap starts one), then colour, move to new page and settings. */
class ShortcutMenu(
    private val activity: LauncherActivity,
    private val anchor: View,
    private val app: SavedColor,
    private val anchorBounds: Rect,
    private val shortcuts: List<ShortcutItem>,
) : (Rect, Rect) -> LauncherPopup {
    override fun invoke(frame: Rect, insets: Rect): LauncherPopup {
        val popup = LauncherPopup(activity, app.color)
        for (shortcut in shortcuts) {
            popup.addRow(shortcut.label, shortcut.icon, false) {
                popup.dismiss(animateOut = true)
                // If starting the shortcut fails, the failure is swallowed; the popup is already
                // closing.
                runCatching {
                    activity.appStore.launcherApps.startShortcut(shortcut.info, null, Launcher.makeSlideUpOptions(activity))
                }
            }
        }
        popup.addRow(activity.getString(R.string.launcher_color), null, true) {
            // Removes the popup at once, without animation, before the colour picker opens from
            // the same anchor.
            popup.dismiss(animateOut = false)
            activity.showColorPicker(app, anchor, anchorBounds)
        }
        popup.addRow(activity.getString(R.string.launcher_move_to_new_page), null, true) {
            popup.dismiss(animateOut = true)
            MoveToNewPageAction(activity).invoke(app)
        }
        popup.addRow(activity.getString(R.string.launcher_settings), null, true) {
            popup.dismiss(animateOut = true)
            AppMenuSettingsAction(activity).invoke()
        }
        // All rows must be added before show(), because it measures the card to place it.
        popup.show(frame, insets)
        return popup
    }
}
