package unnamed

import android.view.View
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenralin.chromalauncher.R
import com.zenralin.chromareborn.ui.PageNameDialog

/** Fills the page name sheet: the name field starts at the dialog's title; confirming a non-empty name hands it on. */
class ViewDialogAction(private val dialog: PageNameDialog, private val mode: Byte) : (View, BottomSheetDialog) -> Unit {
    override fun invoke(view: View, sheet: BottomSheetDialog) {
        val input = view.findViewById<EditText>(R.id.page_name_input)
        input.setText(dialog.title)
        input.setTextColor(dialog.contrastColor)
        input.setHintTextColor(dialog.contrastColor and 0x80FFFFFF.toInt())
        view.findViewById<View>(R.id.page_name_confirm).setOnClickListener {
            val name = input.text.toString().trim()
            if (name.isNotEmpty()) {
                dialog.listener.invoke(name)
                sheet.dismiss()
            }
        }
    }
}
