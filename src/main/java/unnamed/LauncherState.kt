package unnamed

import android.content.Context
import com.zenralin.chromalauncher.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONArray

/**
 * The user's arrangement, kept across restarts in a preferences file of its own: the pages, and each app's page and
 * saved colour. The first page always exists; a page other than the first goes once no app is on it.
 */
class LauncherState(context: Context) {
    private val store = context.getSharedPreferences("launcher_state", Context.MODE_PRIVATE)
    private val firstLabel = context.getString(R.string.first_page_label)
    private val pages = MutableStateFlow(readPages())
    val pageFlow: StateFlow<List<PageSpec>> = pages

    /** Counts the changes of pages, pages of apps and colours: the Controller re-publishes its apps on each. */
    val changes = MutableStateFlow(0)

    /** The key of [appKey]'s page: the first page while it has none of its own. */
    fun pageOf(appKey: String): String {
        val key = store.getString("page:$appKey", null)
        // A missing key, or the key of a dropped page, falls back to the first page.
        return if (pages.value.any { it.key == key }) key!! else pages.value.first().key
    }

    fun colorOf(appKey: String): Int? =
        if (store.contains("color:$appKey")) store.getInt("color:$appKey", 0) else null

    /** Saves [appKey]'s colour; null clears it, so the icon's own colour counts again. */
    fun setColor(appKey: String, color: Int?) {
        val editor = store.edit()
        if (color == null) editor.remove("color:$appKey") else editor.putInt("color:$appKey", color)
        editor.apply()
        // Colour changes bump the counter too, though the pages stay the same.
        changes.update { it + 1 }
    }

    /** Makes a page named [label] and moves the app there. */
    fun moveToNewPage(appKey: String, label: String): PageSpec = addPage(label, listOf(appKey))

    /** Makes a page named [label] and moves the apps of [appKeys] there. */
    @Synchronized
    fun addPage(label: String, appKeys: Collection<String>): PageSpec {
        // The page count tells apart two pages added in the same millisecond.
        val page = PageSpec("page" + System.currentTimeMillis() + "_" + pages.value.size, label)
        val editor = store.edit()
        // Assignments go in before the page is saved, so the prune below already sees the new page
        // in use.
        for (appKey in appKeys) editor.putString("page:$appKey", page.key)
        editor.apply()
        save(pages.value + page)
        // Drops pages the moved apps have just left empty; with no apps given, the new page itself
        // is dropped.
        prune(null)
        return page
    }

    @Synchronized
    fun renamePage(pageKey: String, label: String) {
        save(pages.value.map { if (it.key == pageKey) PageSpec(it.key, label) else it })
    }

    /** Drops the pages, but the first, that no app of [installed] (or no app at all, when null) is on. */
    @Synchronized
    fun prune(installed: Collection<String>?) {
        val used = HashSet<String>()
        for ((name, value) in store.all) {
            // With installed null every entry counts; otherwise an uninstalled app's leftover
            // entry keeps no page alive.
            if (name.startsWith("page:") && (installed == null || name.removePrefix("page:") in installed)) {
                used.add(value as String)
            }
        }
        // Index 0, the first page, always stays.
        val kept = pages.value.filterIndexed { index, page -> index == 0 || page.key in used }
        // Saves only on a change, so changes is not bumped needlessly.
        if (kept.size != pages.value.size) save(kept)
    }

    private fun readPages(): List<PageSpec> {
        val json = JSONArray(store.getString("pages", "[]"))
        val list = ArrayList<PageSpec>()
        // Stored flat as key, label, key, label: ["a","A","b","B"] is two pages.
        for (i in 0 until json.length() step 2) list.add(PageSpec(json.getString(i), json.getString(i + 1)))
        // Empty or never saved: a single first page with the key "main".
        return list.ifEmpty { listOf(PageSpec("main", firstLabel)) }
    }

    private fun save(list: List<PageSpec>) {
        val json = JSONArray()
        for (page in list) json.put(page.key).put(page.label)
        store.edit().putString("pages", json.toString()).apply()
        pages.value = list
        changes.update { it + 1 }
    }
}
