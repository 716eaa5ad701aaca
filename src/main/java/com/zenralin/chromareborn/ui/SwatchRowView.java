/*
 * Draws a horizontal row of colour circles and reports the colour under a tap. The layout is
 * fixed: circles sit in equal cells after a start inset, and the same cell width maps a tap's x
 * back to an index. Selection is tracked by colour value rather than by position. Every circle
 * gets a ring, in full colour for the selected one and faint for the rest.
 */
package com.zenralin.chromareborn.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SwatchRowView extends View {
   /**
    * Called with the tapped colour, not with its index.
    */
   public Function1<? super Integer, Unit> onPick;
   /**
    * If a colour appears twice in colors, both of its circles get the selected ring.
    */
   public int selected;
   public int ringColor;
   public final int[] colors;
   public final float startX;
   public final float cellWidth;
   public final float radius;
   public final Paint fillPaint;
   public final Paint selectedRingPaint;
   public final Paint ringPaint;
   public final GestureDetector gestureDetector;

   static {
      new Companion(null);
   }


   public SwatchRowView(Context context, int[] colors) {
      super(context);
      this.colors = colors;
      this.startX = this.dpToPx(10.0F);
      this.cellWidth = this.dpToPx(40.0F);
      // A 28dp circle in a 40dp cell leaves 12dp between neighbouring circles.
      this.radius = this.dpToPx(28.0F) / 2.0F;
      this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      Paint selectedRing = new Paint(Paint.ANTI_ALIAS_FLAG);
      selectedRing.setStyle(Paint.Style.STROKE);
      selectedRing.setStrokeWidth(this.dpToPx(2.0F));
      this.selectedRingPaint = selectedRing;
      Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
      ring.setStyle(Paint.Style.STROKE);
      ring.setStrokeWidth(this.dpToPx(1.0F));
      this.ringPaint = ring;
      this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
         @Override
         public final boolean onDown(MotionEvent event) {
            // Claiming the down event is required for the detector to receive the rest of the
            // gesture.
            return true;
         }

         @Override
         public final boolean onSingleTapUp(MotionEvent event) {
            float x = event.getX();
            SwatchRowView view = SwatchRowView.this;
            int[] swatches = view.colors;
            // At density 1, a tap at x = 95 gives (95 - 10) / 40 = 2.1, so index 2. The cast
            // truncates toward zero, so a tap at x = 5 also gives index 0; that is why an x below
            // startX is rejected separately.
            int index = (int) ((x - view.startX) / view.cellWidth);
            if (!(event.getX() < view.startX) && index >= 0 && index < swatches.length) {
               // performClick runs before the callback, so click listeners and accessibility
               // events see the tap.
               view.performClick();
               Function1<? super Integer, Unit> listener = view.getOnPick();
               if (listener != null) {
                  listener.invoke(swatches[index]);
               }

               return true;
            } else {
               return false;
            }
         }
      });
   }

   public final float dpToPx(float dp) {
      return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
   }

   public final Function1<? super Integer, Unit> getOnPick() {
      return this.onPick;
   }

   public final int getRingColor() {
      return this.ringColor;
   }

   public final int getSelected() {
      return this.selected;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      float centerY = (float) this.getHeight() / 2.0F;
      int[] swatches = this.colors;

      for (int i = 0; i < swatches.length; ++i) {
         int color = swatches[i];
         // Each circle is centred in its cell; at density 1, circle 0 is at x = 30 and circle 1 at
         // x = 70.
         float centerX = ((float) i + 0.5F) * this.cellWidth + this.startX;
         this.fillPaint.setColor(color);
         canvas.drawCircle(centerX, centerY, this.radius, this.fillPaint);
         Paint ring;
         if (color == this.selected) {
            ring = this.selectedRingPaint;
         } else {
            ring = this.ringPaint;
         }

         // The ring is stroked on the same radius as the fill, so it straddles the circle's edge.
         canvas.drawCircle(centerX, centerY, this.radius, ring);
      }

   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      float padding = 2.0F * this.startX;
      // The desired width is all cells plus the start inset on both sides, for example 220 px for
      // 5 colours at density 1, though the parent's spec may override it. The height is whatever
      // size the spec carries.
      int width = View.resolveSize(Math.round(this.colors.length * this.cellWidth + padding), widthMeasureSpec);
      this.setMeasuredDimension(width, View.MeasureSpec.getSize(heightMeasureSpec));
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      return this.gestureDetector.onTouchEvent(event);
   }

   public final void setOnPick(Function1<? super Integer, Unit> onPick) {
      this.onPick = onPick;
   }

   public final void setRingColor(int color) {
      this.ringColor = color;
      this.selectedRingPaint.setColor(color);
      // Rings on unselected circles use the same colour at alpha 64 out of 255.
      int faded = ColorUtils.setAlphaComponent(color, 64);
      this.ringPaint.setColor(faded);
      this.invalidate();
   }

   public final void setSelected(int color) {
      this.selected = color;
      this.invalidate();
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }
}
