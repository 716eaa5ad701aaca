package com.zenralin.chromareborn.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Moves the "more" button with the collapsing title: from beside the expanded title down in the app bar
 * to the middle of the pinned toolbar, as far as the app bar has collapsed.
 */
public final class MenuPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
   public final SettingsActivity.MenuAlignment alignment;

   public MenuPreDrawListener(SettingsActivity.MenuAlignment alignment) {
      this.alignment = alignment;
   }

   @Override
   public boolean onPreDraw() {
      int range = alignment.appBar.getTotalScrollRange();
      float fraction = range == 0 ? 0f : -alignment.offset / (float) range;
      CollapsingToolbarLayout collapsing = alignment.collapsingToolbar;
      View menu = alignment.menuView;
      float collapsedCenter = collapsing.getHeight() - collapsing.getMinimumHeight() / 2f;
      menu.setTranslationY(fraction * (collapsedCenter - (menu.getTop() + menu.getHeight() / 2f)));
      return true;
   }
}
