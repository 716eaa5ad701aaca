package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/** The drawn app tiles by [tileKey], the keys being drawn, and the scope that draws them. */
class TileStore(context: Context, @JvmField val scope: CoroutineScope) {
    @JvmField val context: Context = context

    @JvmField val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    @JvmField val pending = HashSet<String>()

    /** How many [FetchTilesJob]s are running. */
    @JvmField val pendingJobs = MutableStateFlow(0)

    /** Told when new tiles are in [cache]. */
    @JvmField var listener: (() -> Unit)? = null

    companion object {
        /** Names the tile of [app] drawn in [style]. */
        @JvmStatic
        fun tileKey(app: SavedColor, style: IconStyle): String = "${app.key}|${app.color}|$style"
    }
}
