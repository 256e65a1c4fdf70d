/*
 * Collects Closeable objects as they are registered, then closes all of them together when the
 * scope itself is closed.
 */
package app.ble

import java.io.Closeable

class CloseableScope : Closeable {

    private val closeables: MutableList<Closeable> = ArrayList()

    /**
     * Returns its argument, so an object can be created and registered in one expression. An
     * object registered twice is closed twice.
     */
    fun <T : Closeable> register(closeable: T): T {
        closeables += closeable
        return closeable
    }

    // Closes in reverse registration order and rethrows the first failure
    override fun close() {

        if (closeables.isNotEmpty()) {

            var exception: Throwable? = null

            for (closeable in closeables.asReversed()) {
                try {
                    closeable.close()
                } catch (error: Throwable) {
                    // Keeping only the first failure lets every remaining closeable still be
                    // closed. For example, if A and B are registered and both throw, B's error is
                    // rethrown.
                    exception = exception ?: error
                }
            }

            exception
                ?.let { e -> throw e }

        }

    }

}
