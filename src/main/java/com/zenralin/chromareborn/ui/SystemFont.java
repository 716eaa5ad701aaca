/*
 * Swaps a TextView's typeface for the device's default font family while keeping its weight and
 * slant. The family name is read from the device default text appearance or its headline variant.
 * The base typeface for each family is created once and kept in a shared map that is guarded by
 * synchronizing on it.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.util.HashMap;

public final class SystemFont {
   public static final SystemFont INSTANCE = new SystemFont();
   public static final HashMap<String, Typeface> typefaceCache = new HashMap<>();


   private SystemFont() {
   }

   public static void applySystemFont(TextView view) {
      Context context = view.getContext();
      view.setTypeface(resolveSystemTypeface(context, view.getTypeface(), false));
   }

   public static Typeface resolveSystemTypeface(Context context, Typeface typeface, boolean headline) {
      // A theme with no fontFamily value falls back to sans-serif.
      TypedArray array = context.obtainStyledAttributes(headline ? android.R.style.TextAppearance_DeviceDefault_Headline : android.R.style.TextAppearance_DeviceDefault, new int[]{android.R.attr.fontFamily});
      String family = array.getString(0);
      array.recycle();
      if (family == null) {
         family = "sans-serif";
      }

      HashMap<String, Typeface> cache = typefaceCache;
      Typeface base;
      // Synchronizing on the map lets calls from several threads share it.
      synchronized (cache) {
         base = cache.get(family);
         if (base == null) {
            base = Typeface.create(family, 0);
            cache.put(family, base);
         }
      }

      if (typeface == null) {
         typeface = Typeface.DEFAULT;
      }

      // keep the weight and slant of the original typeface
      if (Build.VERSION.SDK_INT >= 28) {
         // From API 28 the numeric weight is kept, so 500 stays 500; older versions keep only the
         // bold and italic style flags.
         Typeface weighted = Typeface.create(base, typeface.getWeight(), typeface.isItalic());
         return weighted;
      } else {
         Typeface styled = Typeface.create(base, typeface.getStyle());
         return styled;
      }
   }
}
