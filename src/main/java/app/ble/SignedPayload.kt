package app.ble

internal open class SignedPayload(
    override val payload: ByteArray,
    override val descriptor: Signed.Descriptor
) :
    Signed {
}
