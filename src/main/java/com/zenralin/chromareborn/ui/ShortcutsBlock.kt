/*
 * Loads up to four launcher shortcuts for one app activity. It queries the dynamic and manifest
 * shortcuts for its package and class, keeps the enabled ones, and sorts them with
 * ShortcutRankComparator. Each result is paired with a label and an icon drawable. Failures yield
 * an empty list or a null icon instead of an exception.
 */
package com.zenralin.chromareborn.ui

import android.content.ComponentName
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import kotlinx.coroutines.CoroutineScope
import unnamed.SavedColor
import unnamed.ShortcutItem
import unnamed.ShortcutRankComparator

internal class ShortcutsBlock(
    private val activity: LauncherActivity,
    private val app: SavedColor,
) : suspend (CoroutineScope) -> List<ShortcutItem> {
    override suspend fun invoke(scope: CoroutineScope): List<ShortcutItem> {
        val store = activity.appStore
        val launcherApps = store.launcherApps
        val pkg = app.packageName
        val raw: List<ShortcutInfo> = try {
            // Without shortcut host permission the query is skipped, and the method returns an
            // empty list.
            if (!launcherApps.hasShortcutHostPermission()) return emptyList()
            val query = LauncherApps.ShortcutQuery()
                .setQueryFlags(
                    LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or
                        LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                )
                .setPackage(pkg)
                .setActivity(ComponentName(pkg, app.className))
            launcherApps.getShortcuts(query, app.user) ?: emptyList()
        } catch (t: Throwable) {
            emptyList()
        }
        // The screen density selects the icon resolution.
        val density = store.context.resources.displayMetrics.densityDpi
        val sorted = raw
            .filter { it.isEnabled }
            .sortedWith(ShortcutRankComparator())
            .take(4)
        return sorted.map { info ->
            val label = info.shortLabel?.takeIf { it.isNotEmpty() } ?: info.longLabel ?: ""
            val icon = try {
                launcherApps.getShortcutIconDrawable(info, density)
            } catch (t: Throwable) {
                null
            }
            ShortcutItem(info, label, icon)
        }
    }
}
