package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import kotlin.math.atan2
import kotlin.math.cbrt
import kotlin.math.pow

/** An sRGB channel (0..255) in linear light (0..1). */
fun linearChannel(channel: Int): Float {
    val c = channel / 255f
    return if (c <= 0.04045f) c / 12.92f else ((c + 0.055f) / 1.055f).pow(2.4f)
}

/** Oklab (L, a, b) of a linear-light RGB colour. */
fun oklabOf(r: Float, g: Float, b: Float): FloatArray {
    val l = cbrt(0.4122214708f * r + 0.5363325363f * g + 0.0514459929f * b)
    val m = cbrt(0.2119034982f * r + 0.6806995451f * g + 0.1073969566f * b)
    val s = cbrt(0.0883024619f * r + 0.2817188376f * g + 0.6299787005f * b)
    return floatArrayOf(
        0.2104542553f * l + 0.7936177850f * m - 0.0040720468f * s,
        1.9779984951f * l - 2.4285922050f * m + 0.4505937099f * s,
        0.0259040371f * l + 0.7827717662f * m - 0.8086757660f * s,
    )
}

/** Oklab (L, a, b) of an sRGB colour given by its 0..255 channels. */
fun rgbToHsv(red: Int, green: Int, blue: Int): FloatArray =
    oklabOf(linearChannel(red), linearChannel(green), linearChannel(blue))

/** The OkLCh hue of [color] in degrees, 0 until 360. */
fun hueOf(color: Int): Float {
    val lab = rgbToHsv((color shr 16) and 0xFF, (color shr 8) and 0xFF, color and 0xFF)
    val degrees = Math.toDegrees(atan2(lab[2], lab[1]).toDouble()).toFloat()
    return (degrees + 360f) % 360f
}

/** The theme's colour for [attr], or null when the theme lacks it. */
fun resolveColorAttr(context: Context, attr: Int): Int? {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(attr, value, true)) return null
    return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
}

/** The colour for [attr] in [view]'s theme. */
fun getThemeColor(view: View, attr: Int): Int = MaterialColors.getColor(view, attr)
