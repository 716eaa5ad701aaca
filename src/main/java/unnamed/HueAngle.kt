package unnamed

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** A hue as a fraction of the turn (0..1) and its unit direction (a, b) in Oklab. */
class HueAngle(val fraction: Float) {
    val a = cos(2 * PI * fraction).toFloat()
    val b = sin(2 * PI * fraction).toFloat()
}
