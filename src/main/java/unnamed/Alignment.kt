package unnamed

/** Where the app grid sits on its page: the nine cells of a 3x3 pad, in row-major order. */
enum class Alignment(val key: String, @JvmField val horizontalBias: Float, @JvmField val verticalBias: Float) {
    TOP_LEFT("top_left", 0f, 0f),
    TOP_CENTER("top_center", 0.5f, 0f),
    TOP_RIGHT("top_right", 1f, 0f),
    CENTER_LEFT("center_left", 0f, 0.5f),
    CENTER_CENTER("center_center", 0.5f, 0.5f),
    CENTER_RIGHT("center_right", 1f, 0.5f),
    BOTTOM_LEFT("bottom_left", 0f, 1f),
    BOTTOM_CENTER("bottom_center", 0.5f, 1f),
    BOTTOM_RIGHT("bottom_right", 1f, 1f),
}
