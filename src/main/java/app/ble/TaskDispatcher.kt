package app.ble

import java.util.concurrent.Executors

/** Runs work off the caller's thread, one task after another. */
object TaskDispatcher {
    /**
     * There is one worker thread, so tasks run in the order given and never overlap.
     */
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun execute(task: () -> Unit) = executor.execute(task)
}
