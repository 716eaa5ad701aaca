package unnamed

import com.zenralin.chromareborn.ChromaApp

/** The Controller's change listener: a package changed, so the apps and their icon colours are listed again. */
class AppEventHandler(private val controller: Controller, app: ChromaApp, id: Byte) : () -> Unit {
    override fun invoke() {
        controller.iconColors.clear()
        controller.packageChanges.value++
    }
}
