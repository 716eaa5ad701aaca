package unnamed

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.drawable.AdaptiveIconDrawable
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt

/** The outlines of the icon shapes. */
object ShapePathBuilder {
    /** The system's adaptive-icon mask on its 100 x 100 grid, or null where the system has none. */
    private val systemMask: Path? by lazy { runCatching { AdaptiveIconDrawable(null, null).iconMask }.getOrNull() }

    /** Replaces [out] by the closed outline of [shape] centred at ([cx], [cy]) within [radius]. */
    @JvmStatic
    fun buildPath(shape: ShapeType, cx: Float, cy: Float, radius: Float, out: Path) {
        out.reset()
        val mask = systemMask
        when {
            shape == ShapeType.CIRCLE -> out.addCircle(cx, cy, radius, Path.Direction.CW)
            shape == ShapeType.ROUNDED_SQUARE ->
                out.addRoundRect(cx - radius, cy - radius, cx + radius, cy + radius, radius / 2, radius / 2, Path.Direction.CW)
            shape == ShapeType.SYSTEM && mask != null -> {
                val matrix = Matrix()
                matrix.setScale(radius / 50f, radius / 50f)
                matrix.postTranslate(cx - radius, cy - radius)
                mask.transform(matrix, out)
            }
            shape == ShapeType.SQUIRCLE || shape == ShapeType.SYSTEM -> {
                // |x|^4 + |y|^4 = radius^4
                for (i in 0 until 64) {
                    val t = i * Math.PI / 32
                    val x = cx + radius * sign(cos(t)).toFloat() * sqrt(abs(cos(t))).toFloat()
                    val y = cy + radius * sign(sin(t)).toFloat() * sqrt(abs(sin(t))).toFloat()
                    if (i == 0) out.moveTo(x, y) else out.lineTo(x, y)
                }
                out.close()
            }
            else -> out.addRect(cx - radius, cy - radius, cx + radius, cy + radius, Path.Direction.CW)
        }
    }
}
