/*
 * Subclass of GattConnector that supplies the Android GATT operations: opening a connection to a
 * device, optionally requesting a larger MTU, requesting a connection priority, and passing a
 * negotiated MTU on to the current connection. Before it issues an MTU or priority request, it
 * records the matching session state.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class BleGattClient(context: Context, taskScheduler: TaskScheduler, gattEndpoint: Map<Int, UuidPair>, sessionListener: GattSessionListener, configuration: ConnectionConfig, priorityTiming: ConnectionConfig.PriorityTiming) : GattConnector(context, taskScheduler, gattEndpoint, sessionListener, configuration, priorityTiming) {

    private val loggerInternal: Logger = LoggerFactory.getLogger(BleGattClient::class.java)

    override fun isServiceReady(gatt: BluetoothGatt): Boolean {
        // When the configuration turns off MTU negotiation, this returns false and leaves the
        // state as it is; otherwise the result is whether Android accepted the requestMtu call.
        if (!config.shouldNegotiateMtu()) {
            return false
        }
        setState(SessionState.REQUESTING_MTU_UPDATE)
        return gatt.requestMtu(MAX_MTU)
    }

    override fun setConnectionPriority(gatt: BluetoothGatt, connectionPriority: Int) {
        // A priority of -1 skips the request completely and leaves the session state unchanged.
        if (connectionPriority == -1) return
        GattErrors.connectionPriorityToString(connectionPriority)
        setState(SessionState.REQUEST_CONNECTION_PRIORITY)
        gatt.requestConnectionPriority(connectionPriority)
    }

    override fun setMtu(connectionMtu: Int) {
        // When there is no connection, the MTU value is dropped.
        connection?.onFragmentAcknowledged(connectionMtu)
    }

    override fun openGatt(device: BluetoothDevice, baseGattCallback: BaseGattCallback): BluetoothGatt {
        // The autoConnect flag comes from the configuration; the given callback receives every
        // GATT event for the returned handle.
        return device.connectGatt(context, config.autoConnect(), baseGattCallback)
    }

}
