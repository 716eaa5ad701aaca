/*
 * Hosts the settings screen in an edge-to-edge window and adds the settings fragment to its
 * container on first creation. onCreate must create prefs before applyBackgroundColor runs,
 * because that method needs both root and prefs. It also wires app-bar insets, the overflow
 * button's popup, system typefaces for both collapsing-title states, and a MenuAlignment that ties
 * the menu view to app-bar movement. prefsListener is registered in onStart and removed in onStop,
 * so preference changes reach it only while the activity is started.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenralin.chromalauncher.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.AppBarInsetsListener;
import unnamed.AppPreferences;
import unnamed.OkColorKt;
import unnamed.PopupListener;
import unnamed.PrefsChangeListener;

public final class SettingsActivity extends AppCompatActivity {

    public View root;
    public AppPreferences prefs;
    public final PrefsChangeListener prefsListener;
    public static final int ZERO;

    static {
        ZERO = 0;
        new SettingsActivity.Companion((DefaultConstructorMarker) null);
    }

    public SettingsActivity() {
        this.prefsListener = new PrefsChangeListener(this, (byte) 1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        this.setContentView(R.layout.settings_activity);
        // Must come before applyBackgroundColor, which throws while prefs is null.
        this.prefs = new AppPreferences(this);
        View rootView = this.findViewById(R.id.settings_root);
        rootView.getClass();
        this.root = rootView;
        this.applyBackgroundColor();
        AppBarLayout appbar = (AppBarLayout) this.findViewById(R.id.settings_appbar);
        View container = this.findViewById(R.id.settings_container);
        View insetsTarget = this.root;
        if (insetsTarget == null) {
            // throw null raises a NullPointerException, the same outcome as a missing root.
            throw null;
        }
        AppBarInsetsListener insetsListener = new AppBarInsetsListener(appbar, container);
        ViewCompat.setOnApplyWindowInsetsListener(insetsTarget, insetsListener);
        View more = this.findViewById(R.id.settings_more);
        PopupListener popupListener = new PopupListener(this, more, (byte) 1);
        more.setOnClickListener(popupListener);
        CollapsingToolbarLayout collapsing = (CollapsingToolbarLayout) this.findViewById(R.id.settings_collapsing);
        Context context = collapsing.getContext();
        context.getClass();
        Typeface expandedTitleTypeface = collapsing.getExpandedTitleTypeface();
        // The expanded and collapsed titles each have their current typeface passed through
        // SystemFont, using the toolbar's context.
        collapsing.setExpandedTitleTypeface(SystemFont.INSTANCE.resolveSystemTypeface(context, expandedTitleTypeface, true));
        Context collapsedContext = collapsing.getContext();
        collapsedContext.getClass();
        collapsing.setCollapsedTitleTypeface(SystemFont.INSTANCE.resolveSystemTypeface(collapsedContext, collapsing.getCollapsedTitleTypeface(), true));
        // Built only for its side effects; the listeners it registers hold the instance.
        new MenuAlignment(Objects.requireNonNull(appbar), collapsing, more);
        if (savedInstanceState == null) {
            // Adds the fragment only on first creation, since on recreation the fragment manager
            // restores the fragment it already had.
            getSupportFragmentManager().beginTransaction().add(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppPreferences pref = this.prefs;
        if (pref == null) {
            throw null;
        } else {
            pref.preferences.registerOnSharedPreferenceChangeListener(this.prefsListener);
        }
    }

    @Override
    public final void onStop() {
        AppPreferences pref = this.prefs;
        if (pref == null) {
            throw null;
        } else {
            // Unregisters before super.onStop, mirroring the registration done after
            // super.onStart.
            pref.preferences.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
            super.onStop();
        }
    }

    public final void applyBackgroundColor() {
        View target = this.root;
        if (target == null) {
            throw null;
        }
        AppPreferences pref = this.prefs;
        if (pref == null) {
            throw null;
        }
        int background;
        // An unset preference counts as true, so the root gets colour 0, which is fully
        // transparent.
        if (pref.preferences.getBoolean("transparent_settings", true)) {
            background = 0;
        } else {
            View rootView = this.root;
            if (rootView == null) {
                throw null;
            }
            // Otherwise the root takes the theme's colorSurface colour.
            background = OkColorKt.getThemeColor(rootView, R.attr.colorSurface);
        }
        target.setBackgroundColor(background);
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Holds the app bar, the collapsing toolbar and the menu view, along with a reusable paint, a
     * rect and an offset field. Its constructor registers an offset listener on the app bar and a
     * pre-draw listener on the toolbar, and each listener receives this instance.
     */
    public static final class MenuAlignment {
        public int offset;
        public final AppBarLayout appBar;
        public final CollapsingToolbarLayout collapsingToolbar;
        public final View menuView;
        public final TextPaint textPaint;
        public final Rect bounds;

        public MenuAlignment(AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, View menuView) {
            appBar.getClass();
            collapsingToolbar.getClass();
            menuView.getClass();
            this.appBar = appBar;
            this.collapsingToolbar = collapsingToolbar;
            this.menuView = menuView;
            this.textPaint = new TextPaint();
            this.bounds = new Rect();
            MenuOffsetListener offsetChangedListener = new MenuOffsetListener(this);
            appBar.addOnOffsetChangedListener(offsetChangedListener);
            MenuPreDrawListener onPreDrawListener = new MenuPreDrawListener(this);

            collapsingToolbar.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
        }
    }
}
