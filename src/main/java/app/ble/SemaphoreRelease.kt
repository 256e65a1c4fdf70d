package app.ble

import java.util.concurrent.Semaphore

/**
 * Releases a [Semaphore] permit when invoked.
 */
class SemaphoreRelease(
    private val semaphore: Semaphore
) : () -> Unit {
    override fun invoke() {
        semaphore.release()
    }
}
