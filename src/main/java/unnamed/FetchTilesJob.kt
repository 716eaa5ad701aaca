/*
 * Renders app icons into tile bitmaps and stores them in a TileStore. invoke draws each missing
 * (key, app) pair on the default dispatcher, puts each non-null tile into the store's cache, then
 * calls the store's listener once. Whatever happens, it then clears those keys from the store's
 * pending set and lowers its job count by one.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import com.zenralin.chromareborn.ui.LauncherActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Draws the tiles of [missing] (tile key and app) in [style] into [store]'s cache, then tells its listener. */
class FetchTilesJob(
    private val missing: ArrayList<Pair<String, SavedColor>>,
    private val store: TileStore,
    private val style: IconStyle,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val tiles = withContext(Dispatchers.Default) { missing.map { (key, app) -> key to drawTile(app) } }
            // An app whose icon is gone gives null and is left out of the cache.
            for ((key, tile) in tiles) if (tile != null) store.cache.put(key, tile)
            store.listener?.invoke()
        } finally {
            for ((key, _) in missing) store.pending.remove(key)
            store.pendingJobs.value = store.pendingJobs.value - 1
        }
    }

    /** The app's icon in the style's shape and size, on a ring of its colour and tinted toward it. */
    private fun drawTile(app: SavedColor): Bitmap? {
        val icon = LauncherActivity.repository.iconOf(app) ?: return null
        val tile = Bitmap.createBitmap(style.width, style.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(tile)
        val cx = style.width / 2f
        val cy = style.height / 2f
        // For example, width 100 and scale 0.9 give a radius of 45.
        val radius = style.width / 2f * style.scale
        val path = Path()
        // The ring is the full outline filled with the app's colour; the icon then covers its
        // middle.
        if (style.border > 0f) {
            ShapePathBuilder.buildPath(style.shape, cx, cy, radius, path)
            canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = app.color })
        }
        // With radius 45 and border 0.1, inner is 40.5, leaving a ring 4.5 px wide.
        val inner = radius * (1f - style.border)
        // The layer keeps the clip and the SRC_ATOP tint on the icon's own pixels, so the ring
        // stays untinted; restore merges the layer back.
        canvas.saveLayer(null, null)
        if (style.shape != ShapeType.ORIGINAL) {
            ShapePathBuilder.buildPath(style.shape, cx, cy, inner, path)
            canvas.clipPath(path)
        }
        if (style.shape != ShapeType.ORIGINAL && icon is AdaptiveIconDrawable) {
            // The layers reach a quarter beyond the mask on each side.
            for (layer in listOf<Drawable?>(icon.background, icon.foreground)) draw(canvas, layer, cx, cy, inner * 1.5f)
        } else {
            draw(canvas, icon, cx, cy, inner)
        }
        if (style.tint > 0f) {
            // A tint of 0.5 gives the app's colour at alpha 127.
            canvas.drawColor(Color.argb((style.tint * 255).toInt(), Color.red(app.color), Color.green(app.color),
                Color.blue(app.color)), PorterDuff.Mode.SRC_ATOP)
        }
        canvas.restore()
        return tile
    }

    private fun draw(canvas: Canvas, drawable: Drawable?, cx: Float, cy: Float, radius: Float) {
        // An adaptive icon may lack a layer, so a null drawable is skipped.
        drawable ?: return
        drawable.setBounds((cx - radius).toInt(), (cy - radius).toInt(), (cx + radius).toInt(), (cy + radius).toInt())
        drawable.draw(canvas)
    }
}
