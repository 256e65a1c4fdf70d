/*
 * Exposes the transport field of a bound ReaderConnectionHandler as a Kotlin mutable property
 * reference. get reads transport from the receiver and set writes it back, and the owner is
 * reported as ReaderConnectionHandler.
 */
package app.ble

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable property reference to the transport of a [ReaderConnectionHandler].
 */
class ReceiverProperty(
    receiver: ReaderConnectionHandler
) : MutablePropertyReference0(receiver) {
    override fun getOwner(): KDeclarationContainer {
        return ReaderConnectionHandler::class
    }

    override val name: String
        get() = StringDecoder.decodeSingleInterned("", ',', '\u0004')

    override fun getSignature(): String {
        return StringDecoder.decodeSingleInterned("", '9', '\u0001')
    }

    override fun get(): Any? {
        return (receiver as ReaderConnectionHandler).transport
    }

    /**
     * The cast throws for any value that is not a BaseAdvertiser, including null.
     */
    override fun set(value: Any?) {
        (receiver as ReaderConnectionHandler).transport = value as BaseAdvertiser
    }
}
