package com.zenralin.chromareborn.ui

/** The tile cache: the same class as the Java code's unnamed.TileStore. */
typealias TileStore = unnamed.TileStore
