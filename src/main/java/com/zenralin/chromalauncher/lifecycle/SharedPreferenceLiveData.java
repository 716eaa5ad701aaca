/*
 * Calls the given observer with each value of a LiveData, and again with the latest of those
 * values whenever any key in the given preferences changes, so the observer can redraw with new
 * settings.
 */
package com.zenralin.chromalauncher.lifecycle;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class SharedPreferenceLiveData<T> extends MutableLiveData<T> {
    private T savedValue;
    private OnSharedPreferenceChangeListener preferenceListener;

    public SharedPreferenceLiveData(SharedPreferences preferences, LiveData<T> data, Observer<T> observer) {
        data.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T t) {
                savedValue = t;
                observer.onChanged(t);
            }
        });

        preferenceListener = new OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                observer.onChanged(savedValue);
            }
        };
        // The listener is kept in a field because the preferences hold registered listeners only
        // weakly.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }
}
