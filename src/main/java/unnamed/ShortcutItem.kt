package unnamed

import android.content.pm.ShortcutInfo
import android.graphics.drawable.Drawable

/** A shortcut of an app as its popup lists it. */
data class ShortcutItem(val info: ShortcutInfo, val label: CharSequence, val icon: Drawable?)
