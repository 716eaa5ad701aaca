/*
 * Turns each (apps, pages) value into per-page app lists and pushes them to the activity's
 * adapter. Apps are bucketed by group key and sorted within each page by hue, with colorless icons
 * handled separately. The activity's page list, wrap mode and indicator are then updated. Visible
 * pages are rebound in place when the page count and wrap mode are unchanged; otherwise the
 * adapter is fully refreshed. Last, a scroll is posted when a pending target exists or after a
 * rebuild.
 */
package com.zenralin.chromareborn.ui

import kotlin.math.hypot
import kotlinx.coroutines.flow.FlowCollector
import unnamed.ColorComparator
import unnamed.PageScrollRunnable
import unnamed.PageSpec
import unnamed.SavedColor
import unnamed.hueOf
import unnamed.linearChannel
import unnamed.oklabOf
import unnamed.rgbToOklab

internal class AppsCollector(private val activity: LauncherActivity) :
    FlowCollector<Pair<List<SavedColor>, List<PageSpec>>> {
    override suspend fun emit(value: Pair<List<SavedColor>, List<PageSpec>>) {
        val (apps, pages) = value
        val prefs = activity.prefs
        // Preferences are read on every emission, so a changed sort setting applies on the next
        // combined value.
        val colorlessFirst = prefs.preferences.getBoolean("colorless_apps_first", false)
        val colorlessReversed = prefs.preferences.getBoolean("inverse_colorless_order", false)
        val reversed = prefs.preferences.getBoolean("inverse_hue_order", false)
        val hueOffset = prefs.preferences.getInt("hue_offset", 20).toFloat()

        // Bucket apps into pages, falling back to the first page for apps whose group page vanished.
        val validKeys = hashSetOf<String>()
        for (page in pages) {
            validKeys.add(page.key)
        }
        val groups = LinkedHashMap<String, MutableList<SavedColor>>()
        for (app in apps) {
            // An app whose group matches no current page goes to the first page, so pages must be
            // non-empty whenever apps is non-empty, because first() throws on an empty list.
            val targetKey = if (app.group in validKeys) app.group else pages.first().key
            groups.getOrPut(targetKey) { ArrayList() }.add(app)
        }

        val pageAppLists = ArrayList<List<SavedColor>>(pages.size)
        for (page in pages) {
            var pageApps = groups[page.key].orEmpty()
            // Lists of zero or one app need no sort.
            if (pageApps.size >= 2) {
                val hues = HashMap<String, Float>(pageApps.size * 2)
                val colorlessIds = hashSetOf<String>()
                for (appColor in pageApps) {
                    val colorInt = appColor.color
                    val colorId = appColor.key
                    // These lines extract the 8-bit channels of an ARGB int and ignore alpha, so
                    // 0xFF3366CC gives red 51, green 102 and blue 204.
                    val red = (colorInt shr 16) and 0xFF
                    val green = (colorInt shr 8) and 0xFF
                    val blue = colorInt and 0xFF
                    val lab = rgbToOklab(red, green, blue)
                    val a = lab[1]
                    val b = lab[2]
                    val chroma = hypot(a.toDouble(), b.toDouble()).toFloat()
                    // Low-chroma or dark colors count as colorless. Their sort key is the first
                    // component of oklabOf on linearized channels instead of a hue.
                    if (chroma < 0.04f || lab[0] < 0.25f) {
                        colorlessIds.add(colorId)
                        val labColor = oklabOf(linearChannel(red), linearChannel(green), linearChannel(blue))
                        hues[colorId] = labColor[0].toFloat()
                    } else {
                        // The offset rotates where the hue circle is cut. With offset 20, hue 350
                        // becomes 370 % 360 = 10 and sorts near the start.
                        hues[colorId] = (hueOf(colorInt) + hueOffset) % 360f
                    }
                }
                // Each flag becomes a sign of -1 or 1 that ColorComparator receives to flip one
                // ordering.
                val hueSign = if (reversed) -1 else 1
                val colorlessSign = if (colorlessReversed) -1 else 1
                val colorlessFirstSign = if (colorlessFirst) -1 else 1
                val comparator = ColorComparator(
                    colorlessIds,
                    hues,
                    colorlessSign,
                    colorlessFirstSign,
                    hueSign,
                )
                pageApps = pageApps.sortedWith(comparator)
            }
            pageAppLists.add(pageApps)
        }
        var centerPage = activity.currentPage

        // Wrapping is only enabled when there is more than one page.
        val infinite = prefs.preferences.getBoolean("wrap_pages", false) && pages.size > 1
        val pagesUnchanged = activity.pageItems.size == pages.size
        val infiniteModeUnchanged = activity.infiniteScroll == infinite
        // Only the page count and the wrap mode are compared. Pages that are renamed or reordered
        // with the same count are rebound in place rather than rebuilt.
        val rebuild = !(pagesUnchanged && infiniteModeUnchanged)
        activity.pageItems = pages
        activity.infiniteScroll = infinite
        activity.indicator.setNames(pages.map { it.label })
        activity.indicator.setWraps(infinite)
        activity.updateIndicator()

        // Re-bind visible pages in place unless the page set needs a full rebuild.
        val adapter = activity.adapter
        // These are the pages currently bound to views. Each one is rebound by calling applyPage
        // with its value and key.
        val live = adapter.appliedPages
        adapter.pages = pageAppLists
        if (rebuild) {
            adapter.notifyDataSetChanged()
        } else {
            var index = 0
            val size = live.size()
            while (index < size) {
                adapter.applyPage(live.valueAt(index), live.keyAt(index))
                ++index
            }
        }

        val pendingScrollKey = activity.pendingUpdate
        // The pending target is cleared before use, so it is consumed only once.
        activity.pendingUpdate = null
        if (pendingScrollKey != null) {
            val restored = pages.indexOfFirst { it.key == pendingScrollKey.first }
            // The pending key is looked up first. If the key is gone, the saved index is used. For
            // example, ("work", 2) with pages [home, games] gives centerPage 2.
            centerPage = (if (restored >= 0) restored else null) ?: pendingScrollKey.second.toInt()
        } else if (!rebuild) {
            // Without a rebuild or a pending target, the pager keeps its position and no scroll is
            // posted.
            return
        }
        // Posting runs the scroll on a later main-loop turn, after the adapter changes above.
        activity.pager.post(PageScrollRunnable(activity, centerPage, pages))
    }
}
