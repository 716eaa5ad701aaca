package unnamed

/**
 * Orders a page's apps: the colourless ones ([colorlessIds]) after the others, or before them when
 * [colorlessFirstSign] is -1, by lightness (reversed when [colorlessSign] is -1); the others by their offset hue
 * (reversed when [hueSign] is -1). [hues] holds each app's lightness or hue by its key.
 */
class ColorComparator(
    private val colorlessIds: Set<String>,
    private val hues: Map<String, Float>,
    private val colorlessSign: Int,
    private val colorlessFirstSign: Int,
    private val hueSign: Int,
) : Comparator<SavedColor> {
    override fun compare(a: SavedColor, b: SavedColor): Int {
        val aColorless = a.key in colorlessIds
        val bColorless = b.key in colorlessIds
        if (aColorless != bColorless) return if (aColorless) colorlessFirstSign else -colorlessFirstSign
        val order = hues.getValue(a.key).compareTo(hues.getValue(b.key))
        return order * if (aColorless) colorlessSign else hueSign
    }
}
