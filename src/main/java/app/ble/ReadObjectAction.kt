/*
 * Turns a SeosInputStream into a no-argument function that returns whatever readObject yields
 * next, which may be null.
 */
package app.ble

import com.assaabloy.seos.access.domain.SeosInputStream
import com.assaabloy.seos.access.domain.SeosObject

class ReadObjectAction(
    val stream: SeosInputStream,
) : () -> SeosObject? {

    override fun invoke(): SeosObject? =
        stream.readObject()

}
