/*
 * A GattConnectionHandler that opens connections itself and turns several base hooks into fixed
 * results. Service readiness is always false, and connection priority and MTU requests do nothing.
 * openGatt connects using the config's autoConnect flag, then makes one reflective call on the new
 * gatt object before handing it back.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class GattConnector(
    context: Context,
    taskScheduler: TaskScheduler,
    uuidPairs: Map<Int, UuidPair>,
    sessionListener: GattSessionListener,
    config: app.ble.ConnectionConfig,
    priorityTiming: app.ble.ConnectionConfig.PriorityTiming)
  : GattConnectionHandler(context, taskScheduler, uuidPairs, sessionListener, config, priorityTiming)
{
    private val logger: Logger = LoggerFactory.getLogger(GattConnector::class.java)

    override fun isServiceReady(gatt: BluetoothGatt): Boolean {
        return false
    }

    override fun setConnectionPriority(gatt: BluetoothGatt, priority: Int) = Unit

    override fun openGatt(deviceRaw: BluetoothDevice, gattCallback: BaseGattCallback): BluetoothGatt {
        return deviceRaw.connectGatt(
            context,
            config.autoConnect(),
            gattCallback
        ).apply {
            // apply returns the gatt object itself, so the caller receives the connection whether
            // or not the reflective call succeeds.
            invokeGattMethod(this)
        }
    }

    // Calls a method on the gatt object by reflection; failures are ignored
    private fun invokeGattMethod(gatt: BluetoothGatt) {
        // Any exception from looking up or invoking the method is swallowed, so its absence never
        // stops the connection.
        try {
            val gattClass = gatt.javaClass
            gattClass.getMethod(StringDecoder.decode("", 'W', '\u0004')).invoke(gatt)
        } catch (ex: Exception) {
        }
    }

    /**
     * The requested MTU is discarded, so the connection keeps whatever MTU it has.
     */
    override fun setMtu(mtu: Int) = Unit
}
