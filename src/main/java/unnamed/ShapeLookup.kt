package unnamed

/** Parses the stored alignment and icon shape preferences. */
object ShapeLookup {
    /** The alignment whose key is [key], or the centre. */
    @JvmStatic
    fun parseAlignment(key: String?): Alignment =
        Alignment.entries.firstOrNull { it.key == key } ?: Alignment.CENTER_CENTER

    /** The shape whose preference value is [value], or the original icon. */
    @JvmStatic
    fun fromValue(value: String?): ShapeType =
        ShapeType.entries.firstOrNull { it.value == value } ?: ShapeType.ORIGINAL
}
