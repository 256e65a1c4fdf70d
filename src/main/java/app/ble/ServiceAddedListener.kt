package app.ble

import java.util.concurrent.Semaphore

/** Lets the GATT server's setup go on once a service is added. */
class ServiceAddedListener(private val semaphore: Semaphore) {
    /**
     * Each call adds one permit, so setup can wait once per added service.
     */
    fun onServiceAdded() = semaphore.release()
}
