/*
 * Turns changes to the app's shared preferences into a flow of Unit signals: one at once, so a
 * collector starts from the current settings, then one per change.
 */
package com.zenralin.chromareborn.ui

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Emits once at the start and again on each preference change. */
fun prefsChanges(prefs: AppPrefs): Flow<Unit> = callbackFlow {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(Unit) }
    trySend(Unit)
    prefs.preferences.registerOnSharedPreferenceChangeListener(listener)
    // Unregistering when the collector stops keeps the listener from sending into a closed flow.
    awaitClose { prefs.preferences.unregisterOnSharedPreferenceChangeListener(listener) }
}
