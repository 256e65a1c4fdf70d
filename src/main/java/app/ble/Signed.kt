package app.ble

import kotlin.ByteArray

/** A payload with the description of the signature over it. */
interface Signed {
    val payload: ByteArray
    /**
     * This describes how payload is signed. Descriptor declares no members of its own.
     */
    val descriptor: Descriptor

    /** How the payload is signed. */
    interface Descriptor
}
