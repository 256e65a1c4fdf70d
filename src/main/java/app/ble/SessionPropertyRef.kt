/*
 * A Kotlin mutable property reference to the transport property of a ReaderConnectionHandler. get
 * and set read and write the receiver's property directly, and owner, name and signature describe
 * it for reflection.
 */
package app.ble

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class SessionPropertyRef(receiver: ReaderConnectionHandler) : MutablePropertyReference0(receiver) {
    override fun set(value: Any?) {
        (this.receiver as ReaderConnectionHandler).transport = value as BaseAdvertiser
    }

    override val name: String
        get() = StringDecoder.decodeSingleInterned("", '\u0089', '\u0001')

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ReaderConnectionHandler::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodePairInterned("", 'W', '~', '\u0001')
    }

    override fun get(): Any? {
        return (this.receiver as ReaderConnectionHandler).transport
    }
}
