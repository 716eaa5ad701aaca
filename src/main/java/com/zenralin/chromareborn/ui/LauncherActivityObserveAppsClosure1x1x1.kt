package com.zenralin.chromareborn.ui

/** Pairs the latest apps with the latest pages; the third value only signals a refresh. */
internal class LauncherActivityObserveAppsClosure1x1x1 :
    suspend (List<*>, List<*>, Unit) -> Pair<List<*>, List<*>> {
    override suspend fun invoke(appList: List<*>, pageList: List<*>, signal: Unit): Pair<List<*>, List<*>> =
        Pair(appList, pageList)
}
