package com.zenralin.chromareborn.ui

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.LauncherApps
import android.graphics.Rect
import android.os.MessageQueue
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import unnamed.SavedColor

/** What the app popup needs for shortcuts. */
class AppStore(activity: LauncherActivity) {
    val context: Context = activity
    val launcherApps: LauncherApps = activity.getSystemService(LauncherApps::class.java)
}

/** Emits once at the start and again on each preference change. */
fun prefsChanges(prefs: AppPrefs): Flow<Unit> = callbackFlow {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(Unit) }
    trySend(Unit)
    prefs.preferences.registerOnSharedPreferenceChangeListener(listener)
    awaitClose { prefs.preferences.unregisterOnSharedPreferenceChangeListener(listener) }
}

/** Redraws the pages when new tiles arrive. */
class TileStoreListener(private val activity: LauncherActivity) : () -> Unit {
    override fun invoke() {
        val pages = activity.adapter.appliedPages
        for (index in 0 until pages.size()) pages.valueAt(index).gridView.invalidate()
    }
}

/** Fades the swipe-only page indicator out. */
class HideIndicatorTask(private val activity: LauncherActivity) : Runnable {
    override fun run() {
        activity.indicator.animate().alpha(0f).setDuration(300).start()
    }
}

/** Draws the tiles of the other pages once the main thread is idle. */
class PrefetchIdleHandler(private val activity: LauncherActivity) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        activity.prefetchScheduled = false
        activity.prefetchPages()
        return false
    }
}

/** Forgets the launcher's popup once it is dismissed. */
class PopupListener(private val activity: LauncherActivity, private val popup: LauncherPopup) : () -> Unit {
    override fun invoke() {
        if (activity.popup === popup) activity.popup = null
    }
}

/** A long-press on a page: on a tile (mode 0) opens the app popup, on empty space (mode 1) the page popup. */
class GridLongClickAction(
    private val activity: LauncherActivity,
    private val holder: LauncherActivity.PageHolder,
    private val mode: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        if (mode == 0) activity.showMenu(holder.gridView, second as Rect, first as SavedColor)
        else activity.pageMenu(holder.gridView, first as Float, second as Float)
    }
}

/** A long-press on the indicator: renames the pressed page. */
class RenamePageAction(private val activity: LauncherActivity) : (Int, Rect) -> Unit {
    override fun invoke(index: Int, bounds: Rect) {
        val page = activity.pageItems.getOrNull(index) ?: return
        PageNameDialog(activity, page.label) { name -> LauncherActivity.pages.renamePage(page.key, name) }.showSheet()
    }
}

/** Moves the app to a new page of the typed name and shows that page. */
class MoveToNewPageCallback(private val activity: LauncherActivity, private val app: SavedColor) : (String) -> Unit {
    override fun invoke(name: String) {
        val page = LauncherActivity.pages.moveToNewPage(app.key, name)
        activity.pendingUpdate = Pair(page.key, activity.pageItems.size)
    }
}
