package unnamed

/** The shapes an app icon can be drawn in; [value] is the `icon_shape` preference value. */
enum class ShapeType(val value: String) {
    /** The icon as the app draws it. */
    ORIGINAL("original"),

    /** The system's adaptive-icon mask. */
    SYSTEM("system"),
    CIRCLE("circle"),
    SQUIRCLE("squircle"),
    ROUNDED_SQUARE("rounded_square"),
    SQUARE("square"),
}
