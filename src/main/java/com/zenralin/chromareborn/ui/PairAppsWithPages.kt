package com.zenralin.chromareborn.ui

import unnamed.PageSpec
import unnamed.SavedColor

/** Pairs the latest apps with the latest pages; the third value only signals a refresh. */
internal class PairAppsWithPages :
    suspend (List<SavedColor>, List<PageSpec>, Unit) -> Pair<List<SavedColor>, List<PageSpec>> {
    /**
     * The signal's value is ignored; its arrival alone yields a new pair from the same lists.
     */
    override suspend fun invoke(appList: List<SavedColor>, pageList: List<PageSpec>, signal: Unit): Pair<List<SavedColor>, List<PageSpec>> =
        Pair(appList, pageList)
}
