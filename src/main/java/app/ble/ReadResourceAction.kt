/*
 * Wraps a SeosResource as a no-argument function that returns the bytes from read().
 */
package app.ble

import com.assaabloy.mobilekeys.api.SeosResource
import kotlin.ByteArray

class ReadResourceAction(val resource: SeosResource) : () -> ByteArray {
    override fun invoke(): ByteArray = resource.read()
}
