package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

/** The Controller's coroutine: lists the apps on start, on each package change and on each change of the state. */
class ControllerLoop(private val controller: Controller, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        combine(controller.packageChanges, controller.launcherState.changes) { _, _ -> }
            .collectLatest { controller.publish() }
    }
}
