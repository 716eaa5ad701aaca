package unnamed

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import kotlin.math.atan2
import kotlin.math.cbrt
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/** An sRGB channel (0..255) in linear light (0..1). */
fun linearChannel(channel: Int): Float {
    val c = channel / 255f
    // The sRGB decoding curve, linear up to 0.04045; e.g. channel 128 gives about 0.216.
    return if (c <= 0.04045f) c / 12.92f else ((c + 0.055f) / 1.055f).pow(2.4f)
}

/** Oklab (L, a, b) of a linear-light RGB colour. */
fun oklabOf(r: Float, g: Float, b: Float): FloatArray {
    // cbrt keeps the sign, so negative LMS values from out-of-range input still map.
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
fun rgbToOklab(red: Int, green: Int, blue: Int): FloatArray =
    oklabOf(linearChannel(red), linearChannel(green), linearChannel(blue))

/** The OkLCh hue of [color] in degrees, 0 until 360. */
fun hueOf(color: Int): Float {
    val lab = rgbToOklab((color shr 16) and 0xFF, (color shr 8) and 0xFF, color and 0xFF)
    val degrees = Math.toDegrees(atan2(lab[2], lab[1]).toDouble()).toFloat()
    // Maps -180..180 into 0 until 360, e.g. -90 becomes 270.
    return (degrees + 360f) % 360f
}

/** The theme's colour for [attr], or null when the theme lacks it. */
fun resolveColorAttr(context: Context, attr: Int): Int? {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(attr, value, true)) return null
    // A colour resource is looked up; otherwise data holds the colour value itself.
    return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
}

/** The colour for [attr] in [view]'s theme. */
fun getThemeColor(view: View, attr: Int): Int = MaterialColors.getColor(view, attr)

// OkHSV (Björn Ottosson): hue as a fraction of the turn, saturation and value 0..1.

private const val S0 = 0.5f
private const val K1 = 0.206f
private const val K2 = 0.03f
private const val K3 = (1f + K1) / (1f + K2)

private fun toe(x: Float): Float = 0.5f * (K3 * x - K1 + sqrt((K3 * x - K1) * (K3 * x - K1) + 4 * K2 * K3 * x))

/**
 * The inverse of toe.
 */
private fun toeInv(x: Float): Float = (x * x + K1 * x) / (K3 * (x + K2))

private val LMS_TO_RGB = floatArrayOf(
    4.0767416621f, -3.3077115913f, 0.2309699292f,
    -1.2684380046f, 2.6097574011f, -0.3413193965f,
    -0.0041960863f, -0.7034186147f, 1.7076147010f,
)

/** Linear-light RGB of an Oklab colour (may leave 0..1). */
private fun linearOf(l: Float, a: Float, b: Float): FloatArray {
    val lms = floatArrayOf(
        l + 0.3963377774f * a + 0.2158037573f * b,
        l - 0.1055613458f * a - 0.0638541728f * b,
        l - 0.0894841775f * a - 1.2914855480f * b,
    ).map { it * it * it }
    // Multiplies by LMS_TO_RGB row by row: row 0 gives red, 1 green, 2 blue.
    return FloatArray(3) { LMS_TO_RGB[3 * it] * lms[0] + LMS_TO_RGB[3 * it + 1] * lms[1] + LMS_TO_RGB[3 * it + 2] * lms[2] }
}

/** The largest C/L inside sRGB along the unit hue direction (a, b): a polynomial guess, then one Halley step. */
private fun maxSaturation(a: Float, b: Float): Float {
    // Picks the channel that clips first for this hue (the LMS_TO_RGB row) and its polynomial.
    val (row, k) = when {
        -1.88170328f * a - 0.80936493f * b > 1 -> 0 to floatArrayOf(1.19086277f, 1.76576728f, 0.59662641f, 0.75515197f, 0.56771245f)
        1.81444104f * a - 1.19445276f * b > 1 -> 1 to floatArrayOf(0.73956515f, -0.45954404f, 0.08285427f, 0.12541070f, 0.14503204f)
        else -> 2 to floatArrayOf(1.35733652f, -0.00915799f, -1.15130210f, -0.50559606f, 0.00692167f)
    }
    val s = k[0] + k[1] * a + k[2] * b + k[3] * a * a + k[4] * a * b
    val dir = floatArrayOf(
        0.3963377774f * a + 0.2158037573f * b,
        -0.1055613458f * a - 0.0638541728f * b,
        -0.0894841775f * a - 1.2914855480f * b,
    )
    var f = 0f
    var f1 = 0f
    var f2 = 0f
    for (i in 0..2) {
        val w = LMS_TO_RGB[3 * row + i]
        val c = 1f + s * dir[i]
        f += w * c * c * c
        f1 += w * 3f * dir[i] * c * c
        f2 += w * 6f * dir[i] * dir[i] * c
    }
    // One Halley step towards that channel reaching 0, using its first and second derivatives in
    // s.
    return s - f * f1 / (f1 * f1 - 0.5f * f * f2)
}

/** The gamut triangle of a hue: (S, T) of its cusp. */
private fun cuspST(a: Float, b: Float): FloatArray {
    val s = maxSaturation(a, b)
    val rgb = linearOf(1f, s * a, s * b)
    // Scales the cusp so its largest channel is 1.
    val l = cbrt(1f / max(max(rgb[0], rgb[1]), rgb[2]))
    return floatArrayOf(s, l * s / (1f - l))
}

/** cbrt of 1 / the largest channel: scales a colour on the top edge onto the curved top of the gamut. */
private fun topScale(l: Float, a: Float, b: Float, c: Float): Float {
    val rgb = linearOf(l, a * c, b * c)
    return cbrt(1f / max(max(rgb[0], rgb[1]), max(rgb[2], 0f)))
}

private fun encode(linear: Float): Int {
    val c = if (linear <= 0.0031308f) 12.92f * linear else 1.055f * linear.pow(1f / 2.4f) - 0.055f
    // Clamps out-of-gamut results, e.g. linear 1.02 encodes as 255.
    return (c.coerceIn(0f, 1f) * 255f).roundToInt()
}

/** The sRGB colour of OkHSV ([hue], [s], [v]). */
fun toColor(hue: HueAngle, s: Float, v: Float): Int {
    // Value 0 is black whatever the hue or saturation.
    if (v <= 0f) return Color.BLACK
    val (sMax, tMax) = cuspST(hue.a, hue.b)
    val k = 1f - S0 / sMax
    val d = S0 + tMax - tMax * k * s
    val lv = 1f - s * S0 / d
    val cv = s * tMax * S0 / d
    val lvt = toeInv(lv)
    val l = toeInv(v * lv)
    val scale = topScale(lvt, hue.a, hue.b, cv * lvt / lv)
    val c = cv * l / lv * scale
    val rgb = linearOf(l * scale, c * hue.a, c * hue.b)
    // Opaque ARGB.
    return (0xFF shl 24) or (encode(rgb[0]) shl 16) or (encode(rgb[1]) shl 8) or encode(rgb[2])
}

/** OkHSV of [color]: hue (0..1 of the turn), saturation, value. */
fun okhsvOf(color: Int): FloatArray {
    val lab = rgbToOklab((color shr 16) and 0xFF, (color shr 8) and 0xFF, color and 0xFF)
    val chroma = hypot(lab[1], lab[2])
    // Grey or black has no hue: hue and saturation 0, value from the lightness alone.
    if (chroma < 1e-4f || lab[0] <= 0f) return floatArrayOf(0f, 0f, toe(lab[0]))
    // the direction of the stored hue, as toColor sees it: pure blue sits on a branch edge of maxSaturation
    val hue = HueAngle((atan2(lab[2], lab[1]) / (2 * Math.PI.toFloat()) + 1f) % 1f)
    val (sMax, tMax) = cuspST(hue.a, hue.b)
    val k = 1f - S0 / sMax
    // Scales (L, C) along its ray from black onto the edge of the hue's triangle.
    val t = tMax / (chroma + lab[0] * tMax)
    val lv = t * lab[0]
    val cv = t * chroma
    val lvt = toeInv(lv)
    val l = lab[0] / topScale(lvt, hue.a, hue.b, cv * lvt / lv)
    // Hue comes back as a fraction of the turn, not in degrees as hueOf gives it.
    return floatArrayOf(hue.fraction, (S0 + tMax) * cv / (tMax * S0 + tMax * k * cv), toe(l) / lv)
}
