/*
 * Wraps an NfcHceService so that calling this function closes its session.
 */
package app.ble

class ReceiverInvokeAction(private val receiver: NfcHceService) : () -> Unit {

    fun invokeReceiver() {
        receiver.closeSession()
    }

    override fun invoke() {
        invokeReceiver()
    }

}
