/*
 * Holds a card of rows and a small arrow view as children of a full-screen FrameLayout laid over
 * the launcher's root. Both children are placed by top-left margins that show() works out from the
 * anchor frame. setCurrentColor gives the fill, text and ripple colours that later rows and the
 * arrow are painted with. Opening scales and fades in from the anchor's edge. dismiss() either
 * removes the popup at once and runs the listeners, or hands off to close(), which starts the
 * closing animation.
 */
package com.zenralin.chromareborn.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

/**
 * A popup over the launcher's root: a card of rows beside a frame (its anchor's bounds in the root), with an arrow
 * pointing at it, filled with the current colour and its text in the contrasting colour. A touch outside closes it.
 */
class LauncherPopup(private val activity: LauncherActivity, color: Int) : FrameLayout(activity) {
    /**
     * These are public registries of the drawables and rows painted with the popup colours.
     * setCurrentColor only recomputes the three colour ints and repaints none of them.
     */
    @JvmField val gradientDrawables = ArrayList<GradientDrawable>()
    @JvmField val rippleDrawables = ArrayList<RippleDrawable>()
    @JvmField val textViews = ArrayList<TextView>()
    @JvmField val tintedDrawables = ArrayList<Drawable>()
    /**
     * Stays null until show() builds it.
     */
    @JvmField var arrow: PopupArrowDrawable? = null
    @JvmField var fillColor = 0
    @JvmField var textColor = 0
    @JvmField var rippleColor = 0
    /**
     * Kept so that close() and dismiss() can cancel an opening animation that is still running.
     */
    @JvmField var openAnimator: Animator? = null

    /** The rows and other content. */
    val card = LinearLayout(activity)
    private val arrowView = View(activity)
    private val dismissListeners = ArrayList<() -> Unit>()
    /**
     * Set once and never reset, so repeated close() calls start only one closing animation.
     */
    private var closing = false

    init {
        // Must come first, because the card background below reads fillColor.
        setCurrentColor(color)
        card.orientation = LinearLayout.VERTICAL
        // Clips the rows' ripples to the card's rounded corners.
        card.clipToOutline = true
        card.background = GradientDrawable().also {
            it.cornerRadius = dp(16f)
            it.setColor(fillColor)
            gradientDrawables.add(it)
        }
        card.elevation = dp(4f)
        addView(card, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Its size matches the arrowWidth and arrowHeight that show() uses to place it.
        addView(arrowView, LayoutParams(dp(20f).roundToInt(), dp(10f).roundToInt()))
    }

    /**
     * Returns unrounded pixels; callers round where a view needs an Int.
     */
    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    /** Takes [color] as the fill, with the text and ripple colours that contrast with it. */
    fun setCurrentColor(color: Int) {
        // Forces full alpha: 0x00336699 becomes 0xFF336699.
        fillColor = color or 0xFF000000.toInt()
        // The text is white when white reaches a contrast of at least 3.0 on the fill; otherwise
        // it is black at alpha 0xDE. A black fill gives contrast 21, so the text is white; a white
        // fill gives 1.0, so the text is dark.
        textColor = if (ColorUtils.calculateContrast(Color.WHITE, fillColor) >= 3.0) Color.WHITE
        else 0xDE000000.toInt()
        rippleColor = ColorUtils.setAlphaComponent(textColor, 0x33)
    }

    fun getForegroundColor(): Int = textColor

    /** Adds a row showing [text] (after [icon], tinted unless [tint] is false) that runs [action] when tapped. */
    fun addRow(text: CharSequence, icon: Drawable?, tint: Boolean, action: () -> Unit): TextView {
        // The text colour is fixed when the row is made; later colour changes reach the row only
        // through the textViews list.
        val row = TextView(activity)
        row.text = text
        row.textSize = 16f
        SystemFont.applySystemFont(row)
        row.setTextColor(textColor)
        row.gravity = Gravity.CENTER_VERTICAL
        row.minHeight = dp(48f).roundToInt()
        row.setPadding(dp(16f).roundToInt(), 0, dp(24f).roundToInt(), 0)
        row.compoundDrawablePadding = dp(16f).roundToInt()
        if (icon != null) {
            val size = dp(24f).roundToInt()
            icon.setBounds(0, 0, size, size)
            // mutate() keeps the tint from reaching other users of the same drawable state. Only
            // tinted icons are listed in tintedDrawables.
            if (tint) icon.mutate().setTint(textColor).also { tintedDrawables.add(icon) }
            row.setCompoundDrawablesRelative(icon, null, null, null)
        }
        // The white GradientDrawable acts as the mask, so only the ripple itself is drawn.
        val ripple = RippleDrawable(ColorStateList.valueOf(rippleColor), null, GradientDrawable().also {
            it.setColor(Color.WHITE)
        })
        rippleDrawables.add(ripple)
        row.background = ripple
        row.setOnClickListener { action() }
        textViews.add(row)
        card.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return row
    }

    /** Adds this popup to the launcher's root beside [frame], keeping clear of [insets], and opens it. */
    fun show(frame: Rect, insets: Rect) {
        val root = activity.root
        val margin = dp(8f).roundToInt()
        val maxWidth = root.width - insets.left - insets.right - 2 * margin
        // Measures the card before layout, capped at the width between the insets and margins or
        // at 320dp, whichever is smaller, so that its measured size can drive the placement below.
        card.measure(
            MeasureSpec.makeMeasureSpec(maxWidth.coerceAtMost(dp(320f).roundToInt()), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(root.height, MeasureSpec.AT_MOST),
        )
        val arrowWidth = dp(20f)
        val arrowHeight = dp(10f)
        val spaceBelow = root.height - insets.bottom - margin - frame.bottom - arrowHeight
        // The card goes below when it fits there, or when there is at least as much room below as
        // above. Example: root height 2000, insets 80/100, margin 16, arrow 20 and frame
        // 1400..1500 give 364 below and 1284 above, so a 500px card goes above.
        val below = card.measuredHeight <= spaceBelow || spaceBelow >= frame.top - insets.top - margin - arrowHeight
        // Centred on the frame, then clamped to the right edge. The left clamp comes last, so it
        // wins when the card is wider than the room.
        val left = (frame.centerX() - card.measuredWidth / 2)
            .coerceAtMost(root.width - insets.right - margin - card.measuredWidth).coerceAtLeast(insets.left + margin)
        val arrowTop = if (below) frame.bottom else (frame.top - arrowHeight).roundToInt()
        // The top is clamped the same way; after clamping, the card may cover part of the arrow.
        val top = (if (below) (arrowTop + arrowHeight).roundToInt() else arrowTop - card.measuredHeight)
            .coerceAtMost(root.height - insets.bottom - margin - card.measuredHeight).coerceAtLeast(insets.top + margin)
        (card.layoutParams as LayoutParams).setMargins(left, top, 0, 0)
        (arrowView.layoutParams as LayoutParams).setMargins((frame.centerX() - arrowWidth / 2).roundToInt(), arrowTop, 0, 0)
        arrow = PopupArrowDrawable(arrowWidth, arrowHeight, dp(2f), below, fillColor).also { arrowView.background = it }
        pivotX = frame.centerX().toFloat()
        // Scaling pivots on the anchor's near edge, so the popup grows from and shrinks toward the
        // frame.
        pivotY = if (below) frame.bottom.toFloat() else frame.top.toFloat()
        // It fills the root, so the frame and its margins are read in the root's coordinates.
        root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        animateOpen()
    }

    /**
     * Fades from 0 to 1 and scales from 0.8 to 1 over 200ms.
     */
    fun animateOpen() {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f),
        )
        animator.duration = 200
        animator.interpolator = INTERPOLATOR
        animator.addListener(PopupOpenAnimationListener(this))
        openAnimator = animator
        animator.start()
    }

    /**
     * Starts from the current alpha and scale, so an interrupted opening shrinks from where it
     * stopped, over 150ms.
     */
    fun close() {
        if (closing) return
        closing = true
        openAnimator?.cancel()
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(View.ALPHA, alpha, 0f),
            PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX, 0.8f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleY, 0.8f),
        )
        animator.duration = 150
        animator.interpolator = INTERPOLATOR
        animator.addListener(PopupCloseAnimationListener(this))
        animator.start()
    }

    /** Closes the popup, with its closing animation when [animateOut], and tells the dismiss listeners once. */
    @JvmOverloads
    fun dismiss(animateOut: Boolean = false) {
        // Once the popup has been removed, there is no parent, so a second call does nothing and
        // the listeners are not run again.
        val parent = parent as? ViewGroup ?: return
        // This path runs no dismiss listeners itself.
        if (animateOut) return close()
        openAnimator?.cancel()
        parent.removeView(this)
        for (listener in dismissListeners) listener()
    }

    fun addDismissListener(listener: () -> Unit) {
        dismissListeners.add(listener)
    }

    /**
     * The hit rectangle is in this view's coordinates, the same as the event's.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val inside = Rect()
        card.getHitRect(inside)
        if (event.actionMasked == MotionEvent.ACTION_DOWN && !inside.contains(event.x.toInt(), event.y.toInt())) {
            dismiss(animateOut = true)
        }
        // Consuming every touch keeps touches off the views beneath the popup.
        return true
    }

    companion object {
        private val INTERPOLATOR = PathInterpolator(0.2f, 0f, 0f, 1f)
    }
}
