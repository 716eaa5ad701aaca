package unnamed

/** A launcher page: its stable [key] and the name the indicator shows. */
data class PageSpec(@JvmField val key: String, @JvmField val label: String)
