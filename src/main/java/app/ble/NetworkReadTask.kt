/*
 * Runs a synchronous network open of a URI on a reader as a plain () -> Unit function.
 */
package app.ble

import android.net.Uri

class NetworkReadTask(val reader: MobileKeysReaderController, val uri: Uri) :
    () -> Unit {

    /**
     * Calling the task runs the read on the caller's thread, which blocks until it returns.
     */
    override fun invoke() {
        readNetworkSynchronously()
    }

    fun readNetworkSynchronously() {
        reader.openNetworkReaderSynchronous(uri)
    }

}
