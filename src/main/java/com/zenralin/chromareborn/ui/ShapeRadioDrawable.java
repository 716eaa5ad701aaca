/*
 * Draws a radio indicator in the outline of an icon shape: a stroked outer shape plus a smaller
 * filled copy that grows from the centre when the row is checked and shrinks when it is unchecked.
 * Colours come from the theme's activated and normal control attributes, with fixed fallbacks.
 * onBoundsChange builds both paths and the stroke width for the current bounds. onStateChange
 * watches state_checked and animates progress over 150 ms, and draw scales the inner path by
 * progress about the centre.
 */
package com.zenralin.chromareborn.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import com.zenralin.chromalauncher.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.OkColorKt;
import unnamed.ShapePathBuilder;
import unnamed.ShapeType;
import unnamed.StateAnimationListener;

public final class ShapeRadioDrawable extends Drawable {
   public final int activeColor;
   /**
    * Holds the running animation, if there is one; it is replaced on each animated change.
    */
   public ValueAnimator animator;
   public float centerX;
   public float centerY;
   public boolean checked;
   public final Paint fillPaint;
   /**
    * Stays false until the first state arrives, and that first state is applied at once.
    */
   public boolean hasStateChanged;
   public final Path innerPath;
   public final int inactiveColor;
   public final int intrinsicSize;
   public final Path outerPath;
   /**
    * Scale of the inner fill, from 0 when hidden to 1 at full size.
    */
   public float progress;
   public int alphaValue = 255;
   public final ShapeType shape;
   public final Paint strokePaint;
   public static final int ZERO;

   static {
      ZERO = 0;
      new Companion(null);
   }


   public ShapeRadioDrawable(Context context, ShapeType shape) {
      super();
      this.shape = shape;
      // A 32dp square, for example 84 px at density 2.625.
      this.intrinsicSize = Math.round(32.0F * context.getResources().getDisplayMetrics().density);
      Integer activated = OkColorKt.resolveColorAttr(context, R.attr.colorControlActivated);
      int color;
      if (activated != null) {
         color = activated;
      } else {
         color = -1;
      }

      this.activeColor = color;
      Integer normal = OkColorKt.resolveColorAttr(context, R.attr.colorControlNormal);
      if (normal != null) {
         color = normal;
      } else {
         color = -7829368;
      }

      this.inactiveColor = color;
      Paint stroke = new Paint(1);
      stroke.setStyle(Paint.Style.STROKE);
      this.strokePaint = stroke;
      this.fillPaint = new Paint(1);
      this.outerPath = new Path();
      this.innerPath = new Path();
   }

   @Override
   public final void draw(Canvas canvas) {
      int color;
      if (this.checked) {
         color = this.activeColor;
      } else {
         color = this.inactiveColor;
      }

      this.strokePaint.setColor(color);
      // The drawable's alpha scales the colour's own alpha, so an opaque colour with setAlpha(128)
      // is drawn at 255 * 128 / 255 = 128.
      this.strokePaint.setAlpha(Color.alpha(color) * this.alphaValue / 255);
      canvas.drawPath(this.outerPath, this.strokePaint);
      // At progress 0 only the outline is drawn.
      if (this.progress <= 0.0F) {
         return;
      } else {
         this.fillPaint.setColor(color);
         this.fillPaint.setAlpha(Color.alpha(color) * this.alphaValue / 255);
         int saveCount = canvas.save();
         // Scaling about the centre keeps the fill centred as it grows; at progress 0.5 the inner
         // shape is drawn at half size.
         canvas.scale(this.progress, this.progress, this.centerX, this.centerY);
         canvas.drawPath(this.innerPath, this.fillPaint);
         canvas.restoreToCount(saveCount);
      }
   }

   @Override
   public final int getIntrinsicHeight() {
      return this.intrinsicSize;
   }

   @Override
   public final int getIntrinsicWidth() {
      return this.intrinsicSize;
   }

   @Override
   public final int getOpacity() {
      return -3;
   }

   @Override
   public final boolean hasFocusStateSpecified() {
      return false;
   }

   @Override
   public final boolean isStateful() {
      // Returning true makes the host pass drawable state changes to onStateChange.
      return true;
   }

   @Override
   public final void onBoundsChange(Rect bounds) {
      // shape sizes are given on a 32 unit grid
      float unit = (float) Math.min(bounds.width(), bounds.height()) / 32.0F;
      this.centerX = bounds.exactCenterX();
      this.centerY = bounds.exactCenterY();
      // For 64 by 64 bounds the unit is 2, giving a 4 px stroke, an outer shape of size 18 and an
      // inner shape of size 10. Taking the smaller side keeps the shapes inside bounds that are
      // not square.
      this.strokePaint.setStrokeWidth(2.0F * unit);
      ShapePathBuilder.buildPath(this.shape, this.centerX, this.centerY, 9.0F * unit, this.outerPath);
      ShapePathBuilder.buildPath(this.shape, this.centerX, this.centerY, unit * 5.0F, this.innerPath);
   }

   @Override
   public final boolean onStateChange(int[] state) {
      int index = -1;
      for (int i = 0; i < state.length; i++) {
         if (android.R.attr.state_checked == state[i]) {
            index = i;
            break;
         }
      }

      boolean isChecked;
      if (index >= 0) {
         isChecked = true;
      } else {
         isChecked = false;
      }

      // After the first state, a call with an unchanged checked flag reports no change.
      if (this.hasStateChanged && isChecked == this.checked) {
         return false;
      } else {
         this.checked = isChecked;
         float target;
         if (isChecked) {
            target = 1.0F;
         } else {
            target = 0.0F;
         }

         ValueAnimator running = this.animator;
         if (running != null) {
            // Cancelling first stops the earlier animation from reporting frames alongside the new
            // one.
            running.cancel();
         }

         // the first state is applied without animation
         if (!this.hasStateChanged) {
            this.progress = target;
         } else {
            // Starting from the current progress lets a quick second tap reverse the animation
            // from where it stopped.
            ValueAnimator animator = ValueAnimator.ofFloat(this.progress, target);
            animator.setDuration(150L);
            animator.setInterpolator(new PathInterpolator(0.4F, 0.0F, 0.2F, 1.0F));
            // The update listener is called on each frame of the animation.
            animator.addUpdateListener(new StateAnimationListener(this, (byte) 3));
            animator.start();
            this.animator = animator;
         }

         this.hasStateChanged = true;
         return true;
      }
   }

   @Override
   public final void setAlpha(int alpha) {
      // The value is only stored here; draw applies it to both paints.
      this.alphaValue = alpha;
      this.invalidateSelf();
   }

   @Override
   public final void setColorFilter(ColorFilter colorFilter) {
      this.strokePaint.setColorFilter(colorFilter);
      this.fillPaint.setColorFilter(colorFilter);
      this.invalidateSelf();
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }
}
