/*
 * Binds preference rows as the stock group adapter does, then restyles each row whose view is a
 * MaterialCardView so that items sharing a parent group look like one stack of cards. A card's
 * shape and bottom gap depend on whether the items before and after it have the same parent. Rows
 * that are not cards keep whatever the base adapter bound.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.card.MaterialCardView;
import com.zenralin.chromalauncher.R;

import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.Objects;

public final class PreferenceCardAdapter extends PreferenceGroupAdapter {
   /**
    * Used only to read the margin and gap dimensions while binding.
    */
   public final SettingsFragment fragment;


   public PreferenceCardAdapter(PreferenceScreen screen, SettingsFragment fragment) {
      super(screen);
      this.fragment = fragment;
   }

   @Override
   public final void onBindViewHolder(PreferenceViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);
      View itemView = holder.itemView;
      MaterialCardView card;
      if (itemView instanceof MaterialCardView) {
         card = (MaterialCardView) itemView;
      } else {
         card = null;
      }

      if (card != null) {
         Preference item = this.getItem(position);
         // A null item, or an item with no parent, gives a null parent, and Objects.equals then
         // treats two such neighbours as the same group.
         PreferenceGroup parent = item != null ? item.getParent() : null;

         // a card opens or closes its group where the neighbouring item has another parent
         boolean isFirst = true;
         if (position != 0) {
            Preference previous = this.getItem(position - 1);
            isFirst = !Objects.equals(previous != null ? previous.getParent() : null, parent);
         }

         boolean isLast = true;
         if (position != this.getItemCount() - 1) {
            Preference next = this.getItem(position + 1);
            isLast = !Objects.equals(next != null ? next.getParent() : null, parent);
         }

         // For items A, B and C in one group followed by D alone, A is First, B is Middle, C is
         // Last and D is Single.
         int styleRes = isFirst && isLast ? R.style.ShapeAppearance_Material3_ListItem_Single
               : isFirst ? R.style.ShapeAppearance_Material3_ListItem_First
               : isLast ? R.style.ShapeAppearance_Material3_ListItem_Last
               : R.style.ShapeAppearance_Material3_ListItem_Middle;

         Context context = card.getContext();
         // The zero passes no overlay style, so the shape comes from styleRes alone.
         card.setShapeAppearanceModel(ShapeAppearanceModel.builder(context, styleRes, 0).build());

         SettingsFragment fragment = this.fragment;
         int margin = fragment.getResources().getDimensionPixelSize(R.dimen.settings_group_margin);
         int gap = 0;
         // Only a card that continues into the next item gets a gap below it, so the last card of
         // a group keeps a zero bottom margin.
         if (!isLast) {
            gap = fragment.getResources().getDimensionPixelSize(R.dimen.settings_group_gap);
         }

         ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
         ViewGroup.MarginLayoutParams params = null;
         if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) layoutParams;
         }

         // Params are reassigned only when a value differs, because setLayoutParams requests a new
         // layout; views whose params have no margins are left as they are.
         if (params != null && (params.leftMargin != margin || params.rightMargin != margin || params.bottomMargin != gap)) {
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.bottomMargin = gap;
            card.setLayoutParams(params);
         }
      }
   }
}
