package unnamed

import com.zenralin.chromalauncher.model.BetterPalette
import kotlinx.coroutines.CoroutineScope

/** The colour picker's samples for [app]: the colours of its icon, the icon's own colour first. */
class ColorSampleBlock(private val repo: Controller, private val app: SavedColor) : suspend (CoroutineScope) -> IntArray {
    override suspend fun invoke(scope: CoroutineScope): IntArray {
        val icon = repo.iconOf(app) ?: return intArrayOf(app.iconColor)
        // The palette pads an icon of few colours with empty swatches: only drawn colours are samples.
        val palette = BetterPalette(icon)
        return palette.colors.filter { palette.getPopulation(it) > 0 }.toIntArray()
    }
}
