package unnamed

import android.os.UserHandle

/**
 * An installed app as the launcher shows it: its activity, profile and label, the colour it is sorted and drawn
 * by (the user's saved colour, else the icon's own) and the key of the page it is on.
 */
data class SavedColor(
    @JvmField val packageName: String,
    @JvmField val className: String,
    @JvmField val user: UserHandle,
    @JvmField val label: CharSequence,
    @JvmField val iconColor: Int,
    @JvmField val savedColor: Int?,
    @JvmField val group: String,
) {
    @JvmField val color: Int = savedColor ?: iconColor

    /** Identifies the app across restarts: its component and profile. */
    @JvmField val key: String = keyOf(packageName, className, user)

    /** Whether the user picked this app's colour. */
    fun isSet(): Boolean = savedColor != null

    /** Whether this names an app that can be drawn and started. */
    fun isValid(): Boolean = packageName.isNotEmpty() && className.isNotEmpty()

    companion object {
        @JvmStatic
        fun keyOf(packageName: String, className: String, user: UserHandle): String =
            "$packageName/$className#${user.hashCode()}"
    }
}
