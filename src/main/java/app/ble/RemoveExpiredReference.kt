/*
 * Bound one-argument function reference that, when called with a timestamp, asks its
 * DeviceScanCache receiver to remove the entries that have expired as of that timestamp.
 */
package app.ble

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

/**
 * An arity of 1 matches the single Long parameter; the cache is held as the bound receiver.
 */
class RemoveExpiredReference(scanCache: DeviceScanCache<*>) : FunctionReference(1, scanCache), Function1<Long, Any?> {

    override val name: String get() = TextCipher.decodeSingleInterned("", 221.toChar(), 3.toChar())

    override fun getOwner(): KDeclarationContainer = DeviceScanCache::class

    override fun getSignature() = TextCipher.decodeSingleInterned("", 184.toChar(), 1.toChar())

    override fun invoke(p1: Long) = onTimeoutElapsed(p1)

    fun onTimeoutElapsed(timestamp: Long) {
        (receiver as DeviceScanCache<*>).removeExpired(timestamp)
    }

}
