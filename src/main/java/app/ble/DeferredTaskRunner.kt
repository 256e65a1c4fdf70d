package app.ble

class DeferredTaskRunner(
    private val scanService: ScanService
) : () -> Unit {

    override fun invoke() {
        postDeferredTask()
    }

    fun postDeferredTask() {
        val scanParams = scanService.workerThread
        if (scanParams != null) {
            scanParams.post(Runnable { scanParams.removePending(9) })
        }
    }
}
