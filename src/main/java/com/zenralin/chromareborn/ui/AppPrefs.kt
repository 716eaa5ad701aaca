package com.zenralin.chromareborn.ui

/** The launcher's settings wrapper: the same class as the Java code's AppPreferences. */
typealias AppPrefs = unnamed.AppPreferences
