/*
 * Pads the sheet's view so its bottom clears whichever of the system bars and the keyboard reaches
 * higher, and records the latest insets in the shared reference.
 */
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

/** Keeps the page name sheet's content above the navigation bar and the keyboard. */
class SheetInsetsListener(
    private val view: View,
    private val paddingBottom: Int,
    private val last: Ref.ObjectRef<WindowInsetsCompat>,
    private val dialog: BottomSheetDialog,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        last.element = insets
        val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()).bottom
        // Adding the fixed paddingBottom, not the current padding, keeps repeated calls from
        // stacking; e.g. 16 plus a 48 bar gives 64.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom + bottom)
        return insets
    }
}
