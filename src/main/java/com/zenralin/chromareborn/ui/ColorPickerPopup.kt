/*
 * Builds the picker around a ColorMenu that holds the working colour in menu.hsv, currentColor and
 * changed. The square, the slider and the swatches all go through the local show(), which copies
 * the new OkHSV values into the menu, moves every control to match and repaints through
 * applyColors. The square and the slider edit menu.hsv in place and work the colour out again from
 * it, while a swatch replaces all three values with the OkHSV of the tapped colour.
 */
package com.zenralin.chromareborn.ui

import android.graphics.Rect
import android.util.TypedValue
import android.widget.LinearLayout
import unnamed.HueAngle
import unnamed.SavedColor
import unnamed.okhsvOf
import unnamed.toColor
import kotlin.math.roundToInt

/**
 * The colour picker popup (ColorMenu's show): an OkHSV square, a hue slider and the icon's colours as swatches; the
 * popup takes the colour being picked. Closing it applies the colour: saved for the app, or cleared when it is the
 * icon's own colour (the first sample).
 */
class ColorPickerPopup(
    private val activity: LauncherActivity,
    private val color: SavedColor,
    private val samples: IntArray,
) : (Rect, Rect) -> LauncherPopup {
    override fun invoke(frame: Rect, insets: Rect): LauncherPopup {
        val state = LauncherActivity.pages
        // The first callback saves a picked colour under the app's key; the second passes null to
        // clear it.
        val menu = ColorMenu(activity, color, samples, { picked: Int -> state.setColor(color.key, picked) },
            { state.setColor(color.key, null) })
        val popup = LauncherPopup(activity, menu.currentColor)
        val square = OkHsvSquareView(activity)
        val slider = OkHsvHueSlider(activity)
        val swatches = SwatchRowView(activity, samples)
        menu.popup = popup
        menu.square = square
        menu.slider = slider
        menu.swatches = swatches
        fun show(picked: Int, hsv: FloatArray) {
            System.arraycopy(hsv, 0, menu.hsv, 0, 3)
            menu.currentColor = picked
            menu.changed = true
            square.setHue(hsv[0])
            square.setSaturation(hsv[1])
            square.setValue(hsv[2])
            slider.setHue(hsv[0])
            menu.applyColors()
        }
        // Passes a copy, so show's arraycopy reads a snapshot rather than copying menu.hsv onto
        // itself.
        fun fromHsv() = show(toColor(HueAngle(menu.hsv[0]), menu.hsv[1], menu.hsv[2]), menu.hsv.copyOf())
        square.onChange = { s: Float, v: Float -> menu.hsv[1] = s; menu.hsv[2] = v; fromHsv() }
        slider.onChange = { h: Float -> menu.hsv[0] = h; fromHsv() }
        swatches.onPick = { picked: Int -> show(picked, okhsvOf(picked)) }
        show(menu.currentColor, okhsvOf(menu.currentColor))
        // show sets changed on every call, including this first sync, so it is reset here and is
        // true only after the user moves a control or taps a swatch.
        menu.changed = false

        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280f, activity.resources.displayMetrics)
        // Scales a size given against the 280dp reference width. At density 2.0, width is 560px,
        // so dp(12f) gives 24.
        fun dp(value: Float) = (value * width / 280f).roundToInt()
        popup.card.setPadding(dp(12f), dp(12f), dp(12f), dp(12f))
        popup.card.addView(square, LinearLayout.LayoutParams(dp(256f), dp(192f)))
        popup.card.addView(slider, LinearLayout.LayoutParams(dp(256f), dp(48f)))
        popup.card.addView(swatches, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(48f)))
        popup.addDismissListener(ColorMenuApplyAction(menu))
        popup.show(frame, insets)
        menu.applyColors()
        return popup
    }
}
