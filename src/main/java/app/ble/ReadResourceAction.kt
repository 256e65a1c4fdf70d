package app.ble

import com.assaabloy.mobilekeys.api.SeosResource

class ReadResourceAction(val resource: SeosResource) : () -> ByteArray {
    override fun invoke(): ByteArray = resource.read()
}
