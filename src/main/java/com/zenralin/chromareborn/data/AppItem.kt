package com.zenralin.chromareborn.data

/** The app item of the launcher's Kotlin code: the same class as the Java code's SavedColor. */
typealias AppItem = unnamed.SavedColor
