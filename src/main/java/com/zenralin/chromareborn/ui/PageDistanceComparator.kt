/*
 * Orders page indices by distance from the current page. In wrap mode the shorter way around
 * counts. With 5 pages and current page 0, page 4 has distance min(4, 1) = 1.
 */
package com.zenralin.chromareborn.ui

class PageDistanceComparator(
    private val currentPage: Int,
    private val activity: LauncherActivity,
    private val pageCount: Int,
) : Comparator<Int> {
    override fun compare(a: Int, b: Int): Int {
        val da = Math.abs(a - currentPage)
        val keyA = if (activity.infiniteScroll) Math.min(da, pageCount - da) else da
        val db = Math.abs(b - currentPage)
        val keyB = if (activity.infiniteScroll) Math.min(db, pageCount - db) else db
        return keyA.compareTo(keyB)
    }
}
