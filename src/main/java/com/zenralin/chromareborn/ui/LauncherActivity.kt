package com.zenralin.chromareborn.ui

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.LauncherApps
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenralin.chromalauncher.R
import com.zenralin.chromareborn.ChromaApp
import com.zenralin.chromareborn.data.AppItem
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import unnamed.Controller
import unnamed.FetchTilesJob
import unnamed.LauncherState
import unnamed.PageSpec
import unnamed.SavedColor

class LauncherActivity : ComponentActivity() {

    val adapter = PagerAdapter()

    lateinit var prefs: AppPrefs
    lateinit var appStore: AppStore
    lateinit var tileStore: TileStore

    lateinit var pager: ViewPager2
    lateinit var indicator: PageIndicatorView
    lateinit var root: ViewGroup
    var popup: LauncherPopup? = null
    var stopped = false

    /** Whether the pager should loop from the last page back to the first. */
    var infiniteScroll = false

    /** The latest apps and pages pair seen while observing. */
    var lastObserved: Pair<List<*>, List<*>>? = null

    /** Whether a prefetch is already queued for the next idle moment. */
    var prefetchScheduled = false

    /** The pages, in order, as last shown. */
    var pageItems: List<PageSpec> = emptyList()

    /** The page key and index to show after the next rebuild. */
    var pendingUpdate: Pair<String, Int>? = null

    /** The window insets, applied as padding around the page grid. */
    var insets = intArrayOf(0, 0, 0, 0)

    /** Fired a moment after the pager settles, fading the swipe-only indicator. */
    val hideIndicatorTask = HideIndicatorTask(this)

    val pageCallback = object : ViewPager2.OnPageChangeCallback() {

        /** The page count the wallpaper offset steps were last set for. */
        private var wallpaperSteps = 0

        override fun onPageScrollStateChanged(state: Int) {
            // Only a transient indicator fades in and out.
            if (!prefs.getBoolean("indicator_transient", false)) return
            // Cancels any pending hide so only one is ever queued.
            indicator.removeCallbacks(hideIndicatorTask)
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // Hides the indicator 550 ms after scrolling stops.
                indicator.postDelayed(hideIndicatorTask, 550L)
            } else {
                indicator.animate().alpha(1f).setDuration(120).start()
            }
        }

        override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
            val logical = toLogicalPosition(position)
            indicator.setPositionOffset(logical, offset)

            // Parallax the wallpaper across the pages.
            val token = root.windowToken ?: return
            val pageCount = pageItems.size
            // The offset divides by pageCount - 1, so one page or none leaves the wallpaper alone.
            if (pageCount <= 1) return
            // Maps the scroll onto 0..1 across the pages. With 4 pages, page 1 at offset 0.5 gives
            // 1.5 / 3 = 0.5. Past the last page, which only happens when wrapping during infinite
            // scroll, the offset runs back from 1 toward 0: page 3 at offset 0.25 gives 0.75.
            val wallpaperOffset = if (logical + offset > pageCount - 1) 1 - offset
            else (logical + offset) / (pageCount - 1)
            val wallpaperManager = WallpaperManager.getInstance(this@LauncherActivity)

            // Any failure from the wallpaper service is ignored.
            runCatching {
                // Only re-apply the step count when the page count changes.
                if (wallpaperSteps != pageCount) {
                    // One step per page gap. With 5 pages each step is 0.25.
                    wallpaperManager.setWallpaperOffsetSteps(1f / (pageCount - 1), 0f)
                    wallpaperSteps = pageCount
                }
                wallpaperManager.setWallpaperOffsets(token, wallpaperOffset, 0.5f)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws behind the system bars, so the insets listener below supplies the padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.launcher_activity)

        prefs = AppPrefs(this)
        appStore = AppStore(this)
        val store = TileStore(this, lifecycleScope)
        store.listener = TileStoreListener(this)
        tileStore = store
        root = findViewById(R.id.launcher_root)
        pager = findViewById(R.id.launcher_pager)
        indicator = findViewById(R.id.launcher_indicator)
        indicator.onPageSelected = { page -> scrollToPage(page) }
        indicator.onPageLongPressed = RenamePageAction(this)

        pager.adapter = adapter
        pager.registerOnPageChangeCallback(pageCallback)
        // ViewPager2's first child is its inner RecyclerView, and this turns off its overscroll
        // effect.
        pager.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER

        // Track the window insets and re-pad the pages and the indicator.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, windowInsets ->
            val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            insets = intArrayOf(bars.left, bars.top, bars.right, bars.bottom)
            for (index in 0 until adapter.appliedPages.size()) {
                adapter.applyGridLayout(adapter.appliedPages.valueAt(index).gridView)
            }
            updateIndicator()
            // Insets are consumed here and applied as padding by hand, so child views never
            // receive them.
            WindowInsetsCompat.CONSUMED
        }

        onBackPressedDispatcher.addCallback(this, LauncherBackCallback(this))

        lifecycleScope.launch(block = LauncherActivityObserveAppsClosure(this))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // While stopped, the popup closes without animation and the page is left as is.
        val animate = !stopped
        popup?.dismiss(animateOut = animate)
        // Skips the scroll if the intent arrives before the pager exists, or while stopped.
        if (::pager.isInitialized && animate && currentPage != 0) scrollToPage(0)
    }

    override fun onResume() {
        super.onResume()
        stopped = false
    }

    override fun onStop() {
        super.onStop()
        stopped = true
        popup?.dismiss(animateOut = false)
    }

    /** Repositions and rethemes the page indicator from the current preferences. */
    fun updateIndicator() {
        if (!::indicator.isInitialized) return
        val top = prefs.getString("indicator_position", "bottom") == "top"
        indicator.updateLayoutParams<FrameLayout.LayoutParams> {
            gravity = if (top) Gravity.TOP else Gravity.BOTTOM
        }
        // Pads only the side the indicator sits on, by that side's bar inset.
        indicator.setPadding(0, if (top) insets[1] else 0, 0, if (top) 0 else insets[3])
        val transient = prefs.getBoolean("indicator_transient", false)
        // A transient indicator is hidden by default, so it does not take clicks.
        indicator.isClickable = !transient
        // Stops a running fade and a pending hide, so neither overrides the alpha set below.
        indicator.animate().cancel()
        indicator.removeCallbacks(hideIndicatorTask)
        indicator.alpha = if (transient) 0f else 1f
        indicator.setPositionOffset(currentPage, 0f)
    }

    /** The logical (folded) index of the page currently shown. */
    val currentPage: Int
        get() = toLogicalPosition(pager.currentItem)

    /**
     * Clears any open popup, then opens the popup built by [createPopup] at [bounds], which is in
     * [anchor]'s coordinate space.
     */
    fun showPopup(anchor: View, bounds: Rect, createPopup: (Rect, Rect) -> LauncherPopup) {
        val open = popup
        // An open popup is closed without animation before the new one replaces it.
        if (open != null && open.isShown) open.dismiss(animateOut = false)

        val anchorOffset = IntArray(2)
        anchor.getLocationInWindow(anchorOffset)
        val rootOffset = IntArray(2)
        root.getLocationInWindow(rootOffset)
        val frame = Rect(bounds)
        // Moves bounds from anchor to root coordinates. An anchor at (100, 300) and a root at (0,
        // 24) shift it by (100, 276).
        frame.offset(anchorOffset[0] - rootOffset[0], anchorOffset[1] - rootOffset[1])

        val created = createPopup(
            frame,
            Rect(insets[0], insets[1], insets[2], insets[3]),
        )
        popup = created
        created.addDismissListener(PopupListener(this, created))
    }

    /** Maps a pager position (which is padded for infinite scrolling) to a 0-based logical page. */
    fun toLogicalPosition(position: Int): Int {
        // floorMod by zero would throw, so no pages always maps to page 0.
        if (pageItems.isEmpty()) return 0
        // floorMod keeps the result in 0 until size, even for negative positions. With 5 pages,
        // 1003 maps to 3 and -1 maps to 4.
        return Math.floorMod(position, pageItems.size)
    }

    /** Smoothly scrolls to the given logical [page], honouring infinite scrolling. */
    fun scrollToPage(page: Int) {
        val pageCount = pageItems.size
        var delta = page - currentPage
        if (infiniteScroll) {
            // Takes the shorter way round the loop. With 6 pages, going from 0 to 5 gives a delta
            // of 5, which is above 3, so it becomes -1.
            if (delta > pageCount / 2) delta -= pageCount
            if (delta < -pageCount / 2) delta += pageCount
        }
        pager.setCurrentItem(pager.currentItem + delta, true)
    }

    /** Holds one page's [AppGridView]. */
    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val gridView: AppGridView = view.findViewById(R.id.page_grid)
    }

    /** Pages through the launcher pages, one grid per page. */
    inner class PagerAdapter : RecyclerView.Adapter<PageHolder>() {

        /** The bound holders by position, so each can be updated when the pages or a preference change. */
        val appliedPages = SparseArray<PageHolder>()

        /** The installed apps planned into pages, as each grid sees them. */
        var pages: List<List<AppItem>> = emptyList()

        override fun getItemCount(): Int {
            val pageCount = pages.size
            // With 5 pages this gives 5000 positions, which toLogicalPosition folds back to 0..4.
            return if (infiniteScroll) pageCount * LOOP_FACTOR else pageCount
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.launcher_page, parent, false)
            val holder = PageHolder(view)
            val launcher = this@LauncherActivity
            val grid = holder.gridView
            grid.setTileStore(launcher.tileStore)
            grid.onAppClick = { item -> launch(item) }
            // Queue a single prefetch for the next time the main thread is idle.
            grid.onLaidOut = {
                if (!launcher.prefetchScheduled) {
                    // The flag is set before the handler is added, so many layouts in a row queue
                    // one handler.
                    launcher.prefetchScheduled = true
                    Looper.myQueue().addIdleHandler(PrefetchIdleHandler(launcher))
                }
            }
            grid.onAppLongClick = GridLongClickAction(launcher, holder, 0)
            grid.onVoidLongClick = GridLongClickAction(launcher, holder, 1)
            return holder
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // Replaces any holder previously tracked at this position.
            appliedPages.put(position, holder)
            applyPage(holder, position)
        }

        override fun onViewRecycled(holder: PageHolder) {
            // Stop tracking the recycled holder.
            for (index in 0 until appliedPages.size()) {
                // Matches by identity and removes only the first match.
                if (appliedPages.valueAt(index) === holder) {
                    appliedPages.removeAt(index)
                    return
                }
            }
        }

        /** Pads [gridView] for the window insets and the page indicator. */
        fun applyGridLayout(gridView: AppGridView) {
            val resources = this@LauncherActivity.resources
            // Converts the padding from dp to pixels. 8 dp at density 2.75 rounds to 22 px.
            val extra = (prefs.getInt("grid_padding", 8) * resources.displayMetrics.density).roundToInt()
            gridView.setPadding(
                insets[0] + extra,
                insets[1] + extra,
                insets[2] + extra,
                insets[3] + extra,
            )
            val indicatorAtTop = prefs.getString("indicator_position", "bottom") == "top"
            val bar = if (indicatorAtTop) insets[1] else insets[3]
            val reserved = if (prefs.getBoolean("indicator_transient", false)) {
                0
            } else {
                // Only the part of the indicator not already covered by the bar inset is reserved.
                // With a height of 48 and a bar of 30, 18 is reserved. A transient indicator
                // reserves nothing, and the result never drops below 0.
                indicator.desiredHeight - bar
            }.coerceAtLeast(0)
            // Lay the grid out again only when the reserved space or the indicator's side changed.
            if (gridView.reservedHeight == reserved && gridView.reserveAtTop == indicatorAtTop) return
            gridView.reservedHeight = reserved
            gridView.reserveAtTop = indicatorAtTop
            gridView.relayout()
        }

        /** Applies the latest contents and device spacing to a single page. */
        fun applyPage(holder: PageHolder, position: Int) {
            applyGridLayout(holder.gridView)
            val grid = holder.gridView
            grid.joinedBackground = grid.prefs.getBoolean("join_icons", false)
            grid.relayout()

            val current = pages
            // A position beyond the current pages shows an empty grid instead of throwing.
            val items = current.getOrElse(toLogicalPosition(position)) { emptyList() }
            // Every page gets the size of the largest page as its cell limit, so all grids share
            // one cell count.
            val columnCount = current.maxOfOrNull { it.size } ?: 0
            grid.apps = items
            grid.cellLimit = columnCount
            grid.relayout()
        }
    }

    /** Opens the app popup for [app], whose tile is at [bounds] in [anchor]. */
    fun showMenu(anchor: View, bounds: Rect, app: SavedColor) {
        lifecycleScope.launch(block = LauncherActivityShowMenuClosure(this, anchor, bounds, app))
    }

    /** Opens the colour picker for [app], whose tile is at [bounds] in [anchor]. */
    fun showColorPicker(app: SavedColor, anchor: View, bounds: Rect) {
        lifecycleScope.launch(block = LauncherActivityShowColorPickerClosure(this, app, anchor, bounds))
    }

    /** Opens the page popup at ([x], [y]) in [anchor]. */
    fun pageMenu(anchor: View, x: Float, y: Float) {
        // A zero-size rect at the touch point.
        val point = Rect(x.roundToInt(), y.roundToInt(), x.roundToInt(), y.roundToInt())
        showPopup(anchor, point) { frame, insets ->
            val created = LauncherPopup(this, 0xFF303030.toInt())
            created.addRow(getString(R.string.launcher_settings), null, true) {
                created.dismiss(animateOut = true)
                PageMenuSettingsAction(this).invoke()
            }
            created.show(frame, insets)
            created
        }
    }

    /** Draws the tiles of every page not drawn yet, the pages nearest the current one first. */
    fun prefetchPages() {
        val pageCount = adapter.pages.size
        val holders = adapter.appliedPages
        // The icon style comes from the first bound grid that has one. With no such grid, nothing
        // is prefetched.
        val style = (0 until holders.size()).firstNotNullOfOrNull { holders.valueAt(it).gridView.iconStyle } ?: return
        val order = (0 until pageCount).sortedWith(PageDistanceComparator(currentPage, this, pageCount))
        val missing = ArrayList<Pair<String, SavedColor>>()
        for (page in order) {
            for (app in adapter.pages[page]) {
                val key = TileStore.tileKey(app, style)
                // The checks short-circuit, so pending.add runs last. Invalid or already cached
                // tiles are never marked pending, and a key is queued only when add returns true.
                if (app.isValid() && tileStore.cache.get(key) == null && tileStore.pending.add(key)) missing.add(key to app)
            }
        }
        if (missing.isEmpty()) return
        // The job counter is raised before the job is launched.
        tileStore.pendingJobs.value = tileStore.pendingJobs.value + 1
        tileStore.scope.launch(block = FetchTilesJob(missing, tileStore, style))
    }

    /** Starts [item] via LauncherApps with the slide-up animation, ignoring any failure to start it. */
    private fun launch(item: AppItem) {
        val launcher = getSystemService(LauncherApps::class.java)
        val component = ComponentName(item.packageName, item.className)
        // Any exception from starting the activity is dropped.
        runCatching {
            launcher.startMainActivity(
                component,
                item.user,
                null,
                Launcher.makeSlideUpOptions(this),
            )
        }
    }

    companion object {
        /** How many times the pages repeat in the pager when scrolling infinitely. */
        private const val LOOP_FACTOR = 1000

        val repository: Controller get() = ChromaApp.instance.controller

        val pages: LauncherState get() = ChromaApp.instance.launcherState
    }
}
