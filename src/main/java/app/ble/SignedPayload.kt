/*
 * Plain holder implementing Signed with a payload byte array and its descriptor, both fixed at
 * construction.
 */
package app.ble

import kotlin.ByteArray

internal open class SignedPayload(
    override val payload: ByteArray,
    override val descriptor: Signed.Descriptor
) :
    Signed {
}
