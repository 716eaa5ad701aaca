package unnamed

import com.zenralin.chromareborn.ui.LauncherActivity

/** Shows [centerPage] of [pages] at once, in the middle of the pager's loop when it wraps. */
class PageScrollRunnable(
    private val activity: LauncherActivity,
    private val centerPage: Int,
    private val pages: List<PageSpec>,
) : Runnable {
    override fun run() {
        if (pages.isEmpty()) return
        val page = centerPage.coerceIn(0, pages.size - 1)
        val middle = activity.adapter.itemCount / 2
        val base = if (activity.infiniteScroll) middle - middle % pages.size else 0
        activity.pager.setCurrentItem(base + page, false)
        activity.indicator.setPositionOffset(page, 0f)
    }
}
