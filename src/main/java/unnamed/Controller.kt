package unnamed

import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.UserHandle
import com.zenralin.chromalauncher.model.BetterPalette
import com.zenralin.chromalauncher.model.Utils
import com.zenralin.chromareborn.ChromaApp
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Publishes the launchable activities of every user profile as [appFlow], each with its label, icon colour, saved
 * colour and page, and lists them again when [launcherAppsCallback] hears a package change.
 */
class Controller(app: ChromaApp, @JvmField val launcherState: LauncherState) {
    @JvmField val launcherApps: LauncherApps = app.getSystemService(LauncherApps::class.java)!!

    /** Told of every package change. */
    @JvmField var changeListener: (() -> Unit)? = null

    @JvmField val launcherAppsCallback: LauncherApps.Callback = object : LauncherApps.Callback() {
        override fun onPackageRemoved(packageName: String, user: UserHandle) { changeListener?.invoke() }
        override fun onPackageAdded(packageName: String, user: UserHandle) { changeListener?.invoke() }
        override fun onPackageChanged(packageName: String, user: UserHandle) { changeListener?.invoke() }
        override fun onPackagesAvailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) {
            changeListener?.invoke()
        }
        override fun onPackagesUnavailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) {
            changeListener?.invoke()
        }
    }

    /** The running [ControllerLoop]. */
    @JvmField var loopJob: Job? = null

    /** Counts the package changes heard; the loop lists the apps again on each. */
    val packageChanges = MutableStateFlow(0)

    private val apps = MutableStateFlow<List<SavedColor>>(emptyList())
    val appFlow: StateFlow<List<SavedColor>> = apps

    /** Each app's icon colour by its key; dropped on each package change, since an update may bring a new icon. */
    internal val iconColors = ConcurrentHashMap<String, Int>()

    /** The icon of [app]'s activity, or null when it is gone. */
    fun iconOf(app: SavedColor): Drawable? = activityOf(app)?.getIcon(0)

    internal fun activityOf(app: SavedColor): LauncherActivityInfo? =
        launcherApps.getActivityList(app.packageName, app.user).firstOrNull { it.componentName.className == app.className }

    /** Lists the apps and publishes them. */
    internal fun publish() {
        val list = ArrayList<SavedColor>()
        for (user in launcherApps.profiles) {
            for (info in launcherApps.getActivityList(null, user)) {
                val component = info.componentName
                val key = SavedColor.keyOf(component.packageName, component.className, user)
                val iconColor = iconColors.getOrPut(key) { iconColorOf(info.getIcon(0)) }
                list.add(SavedColor(component.packageName, component.className, user, info.label, iconColor,
                    launcherState.colorOf(key), launcherState.pageOf(key)))
            }
        }
        launcherState.prune(list.map { it.key })
        apps.value = list
    }

    /**
     * The icon's main colour or, where BetterPalette finds none (a grey, white, black or brown icon), the average of its
     * opaque pixels.
     */
    private fun iconColorOf(icon: Drawable): Int {
        val main = BetterPalette(icon).mainColor
        if (main != Color.BLACK) return main
        val bitmap = Utils.generateBitmap(icon, 108, 108, 4)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val opaque = pixels.filter { Color.alpha(it) == 255 }
        if (opaque.isEmpty()) return main
        return Color.rgb(opaque.sumOf { Color.red(it) } / opaque.size, opaque.sumOf { Color.green(it) } / opaque.size,
            opaque.sumOf { Color.blue(it) } / opaque.size)
    }
}
