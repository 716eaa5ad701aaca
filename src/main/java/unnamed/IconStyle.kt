package unnamed

/** How a page draws its app tiles: the cell size in pixels, the shape and the icon_size, border and tint fractions. */
data class IconStyle(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val shape: ShapeType,
    @JvmField val scale: Float,
    @JvmField val border: Float,
    @JvmField val tint: Float,
)
