package app.ble

class ReceiverInvokeAction(private val receiver: NfcHceService) : () -> Unit {

    fun invokeReceiver() {
        receiver.closeSessionOf()
    }

    override fun invoke() {
        invokeReceiver()
    }

}
