/*
 * Invoking this object posts a task to the scan service's worker thread that calls
 * removePending(9) there.
 */
package app.ble

class DeferredTaskRunner(
    private val scanService: ScanService
) : () -> Unit {

    override fun invoke() {
        postDeferredTask()
    }

    fun postDeferredTask() {
        val workerThread = scanService.workerThread
        // Nothing is posted when the service has no worker thread.
        if (workerThread != null) {
            workerThread.post(Runnable { workerThread.removePending(9) })
        }
    }
}
