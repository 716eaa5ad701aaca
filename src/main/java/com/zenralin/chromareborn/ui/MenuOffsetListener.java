package com.zenralin.chromareborn.ui;

import com.google.android.material.appbar.AppBarLayout;

/** Hands the app bar's offset to the "more" button's alignment (MenuPreDrawListener places it). */
public final class MenuOffsetListener implements AppBarLayout.OnOffsetChangedListener {
   public final SettingsActivity.MenuAlignment alignment;

   public MenuOffsetListener(SettingsActivity.MenuAlignment alignment) {
      this.alignment = alignment;
   }

   @Override
   public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      this.alignment.offset = verticalOffset;
   }
}
