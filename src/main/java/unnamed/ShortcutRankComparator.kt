package unnamed

import android.content.pm.ShortcutInfo

/** Orders an app's shortcuts by their rank. */
class ShortcutRankComparator : Comparator<ShortcutInfo> {
    override fun compare(a: ShortcutInfo, b: ShortcutInfo): Int = a.rank.compareTo(b.rank)
}
