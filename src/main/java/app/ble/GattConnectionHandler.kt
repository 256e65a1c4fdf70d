/*
 * Runs one BLE GATT session with a reader. connect opens GATT through the subclass's openGatt. A
 * GattCallbackRelay then routes connection, discovery, MTU and characteristic events back into
 * this handler, and every step moves a SessionState that is reported to the GattSessionListener.
 * After discovery chooses the first configured UUID pair whose service exists, the handler enables
 * notifications on that pair's characteristic. From then on, inbound bytes go to the DeviceChannel
 * and pending responses are written back to the same characteristic. Reconnectable disconnects are
 * retried until retryCount runs out, and close resets the shared fields so the handler can be
 * reused.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.common.tools.HexUtils
import kotlin.ByteArray
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.lang.reflect.InvocationTargetException
import java.util.UUID

/**
 * Subclasses supply readiness checks, MTU handling, connection priority and how GATT is opened.
 * uuidPairs is keyed by an index that discovery stores in serviceIndex.
 */
abstract class GattConnectionHandler(
    val context: Context,
    private val scheduler: TaskScheduler,
    private val uuidPairs: Map<Int, UuidPair>,
    private val stateTracker: GattSessionListener,
    val config: ConnectionConfig,
    private val priorityTiming: ConnectionConfig.PriorityTiming
) : GattEventListener {
    private var maxRetries = 3
    /**
     * Counts remaining connect attempts. Each connect decrements it, so with 3 the first connect
     * leaves 2, two reconnects bring it to 0, and the next reconnectable disconnect throws. close
     * and the exhausted branch reset it to maxRetries.
     */
    private var retryCount = maxRetries
    /**
     * Holds the uuidPairs key chosen in onServicesDiscovered, so serviceUuid and
     * characteristicUuid are only meaningful after discovery.
     */
    private var serviceIndex: Int? = -1
    private var callback: BaseGattCallback? = null
    var connection: DeviceChannel? = null
        private set
    private var gatt: BluetoothGatt? = null
    var deviceInfo: ScannedDevice? = null
        private set
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private val logger: Logger = LoggerFactory.getLogger(GattConnectionHandler::class.java)
    private var state: SessionState = SessionState.CLOSED

    val isActive: Boolean
        get() = !state.isFinal

    override fun onWriteFailed(gatt: BluetoothGatt, error: GattException) {
        // Compares instances, so failures reported by an older GATT object from before a reconnect
        // are ignored.
        if (gatt !== this.gatt) {
            return
        }
        // The device is captured before disconnectGatt, and state is read afterwards, so the
        // listener sees DISCONNECTING when the disconnect call went through.
        val d = deviceInfo
        disconnectGatt()
        stateTracker.onReaderDisconnected(d, state)
    }

    override fun onConnectionStateChange(
        gatt: BluetoothGatt,
        status: Int,
        newState: Int
    ) {
        // Unlike onWriteFailed, this matches by device address, so an older GATT object for the
        // same reader still passes.
        if (!isSameDevice(gatt)) {
            return
        }
        if (!isActive) {
            return
        }

        state.toString()
        GattErrors.connectionStateToString(newState)
        // A connected event with a non-success status matches none of the branches below and is
        // ignored.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            onConnected(gatt)
            return
        }

        // Reconnect is tried before the plain disconnect path; only states that refuse
        // reconnection reach handleDisconnect.
        if (newState == BluetoothProfile.STATE_DISCONNECTED && state.canReconnect()) {
            reconnect(status)
            return
        }
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            handleDisconnect(status)
        }
    }

    /**
     * Every call notifies the listener, even when the state is unchanged.
     */
    fun setState(newState: SessionState) {
        state = newState
        stateTracker.onSessionStateChanged(newState)
    }

    private fun discoverServices(gatt: BluetoothGatt) {
        // DISCOVERING is set only after the stack accepted the discovery request; a refused
        // request throws instead.
        if (!gatt.discoverServices()) throw GattException(
            uugugg.bК041A041A041A041AКК("", '\u00cf', '\u00ca', '\u0000'),
            true
        )
        setState(SessionState.DISCOVERING)
    }

    override fun onServicesDiscovered(
        gatt: BluetoothGatt,
        status: Int
    ) {
        if (!isActive) {
            return
        }

        GattErrors.gattStatusToMessage(status)
        // Takes the first map entry, in iteration order, whose service exists on the device; if
        // none match, discovery fails with an exception.
        val ci = uuidPairs.entries.firstOrNull { e -> gatt.getService(e.value.serviceUuid) != null }
            ?: throw GattException(uugugg.bК041A041A041A041AКК("", '\u00dc', '\u00a2', '\u0003'))
        serviceIndex = ci.key
        setState(SessionState.DISCOVERED)
        // When isServiceReady is true, subscription is skipped here; onMtuChanged is the other
        // path that subscribes.
        if (!this.isServiceReady(gatt)) {
            subscribeNotifications(gatt)
        }
    }

    abstract fun isServiceReady(gatt: BluetoothGatt): Boolean

    /**
     * Neither status nor isActive is checked; the MTU goes to setMtu and subscription always
     * follows.
     */
    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        this.setMtu(mtu)
        setState(SessionState.MTU_UPDATED)
        subscribeNotifications(gatt)
    }

    @Throws(GattException::class)
    private fun subscribeNotifications(gatt: BluetoothGatt) {
        val charUuid = this.characteristicUuid
        val characteristic = gatt.getService(this.serviceUuid).getCharacteristic(charUuid)
        if (characteristic == null) {
            throw GattException(
                StringBuilder(uugugg.bКК041A041A041AКК("", '\u0099', '\u0004'))
                    .append(charUuid)
                    .toString(),
                true
            )
        }
        // Kept for writeData, so responses go out on the same characteristic that carries
        // notifications.
        writeCharacteristic = characteristic
        // Writes use WRITE_TYPE_NO_RESPONSE.
        setWriteType(characteristic)

        StringBuilder(uugugg.bК041A041A041A041AКК("", '\u001d', 'v', '\u0000'))
            .append(charUuid)
        gatt.setCharacteristicNotification(characteristic, true)

        val descriptor = characteristic.getDescriptor(descriptorUuid)
        val sb2 = StringBuilder(uugugg.bКК041A041A041AКК("", 'S', '\u0005'))
        val characteristic1 = descriptor.characteristic
        sb2.append(characteristic1.uuid)
        // The descriptor write is only queued here; SUBSCRIBING marks that its completion is still
        // pending.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
        if (!gatt.writeDescriptor(descriptor)) {
            val sb = StringBuilder(uugugg.bК041A041A041A041AКК("", '\u00ee', 'k', '\u0000'))
            sb.append(descriptorUuid.toString())
            throw GattException(sb.toString())
        }
        setState(SessionState.SUBSCRIBING)
    }

    private fun onConnected(gatt: BluetoothGatt) {
        setState(SessionState.CONNECTED)
        if (priorityTiming == ConnectionConfig.PriorityTiming.ON_CONNECTED) {
            setConnectionPriority(gatt, config.connectionPriority)
        }

        // deviceInfo is set in connect once openGatt returns a GATT object, and the listener
        // receives the attempts still left.
        stateTracker.onConnect(deviceInfo!!, retryCount)
        discoverServices(gatt)
    }

    abstract fun setConnectionPriority(gatt: BluetoothGatt, priority: Int)

    /**
     * Returns false without opening GATT if the channel refuses, but the channel is stored either
     * way.
     */
    fun connect(device: ScannedDevice, connection: DeviceChannel): Boolean {
        device.address()
        this.connection = connection
        if (!connection.connect(device)) {
            return false
        }

        setState(SessionState.CONNECTING)
        val bd = getBluetoothDevice(context, device.address())
        val callback = createCallback()
        this.callback = callback
        // Decremented before openGatt, so an attempt is used up even when openGatt returns null.
        retryCount--
        val gatt = this.openGatt(bd, callback)
        if (gatt != null) {
            this.gatt = gatt
            this.deviceInfo = device
            // ON_OPEN applies the priority right after opening, whereas ON_CONNECTED waits for
            // onConnected.
            if (priorityTiming == ConnectionConfig.PriorityTiming.ON_OPEN) {
                this.setConnectionPriority(gatt, config.connectionPriority)
            }

            return true
        } else {
            return false
        }
    }

    private fun createCallback(): BaseGattCallback = GattCallbackRelay(scheduler, this)

    abstract fun openGatt(
        device: BluetoothDevice,
        callback: BaseGattCallback
    ): BluetoothGatt?

    private fun getBluetoothDevice(context: Context, address: String): BluetoothDevice {
        val applicationContext = context.applicationContext
        // Looks up a system service by name through the application context and casts it to
        // BluetoothManager.
        val bm = applicationContext.getSystemService(
            uugugg.bКК041A041A041AКК("", '\u0097', '\u0000')
        ) as BluetoothManager
        return bm.adapter.getRemoteDevice(address)
    }

    /**
     * Does nothing unless a GATT, a channel and a device are all present.
     */
    private fun reconnect(status: Int) {
        val g = gatt
        val ch = connection
        if (g != null && ch != null) {
            val d = deviceInfo
            if (d != null) {
                // Once attempts are exhausted, the state becomes DISCONNECTED and the counter is
                // reset before throwing with maxRetries in the message.
                if (0 >= retryCount) {
                    setState(SessionState.DISCONNECTED)
                    retryCount = maxRetries
                    val msg = StringBuilder(uugugg.bК041A041A041A041AКК("", 'i', '\u008f', '\u0001'))
                        .append(maxRetries)
                        .append(uugugg.bК041A041A041A041AКК("", '8', '\u001e', '\u0003'))
                        .toString()
                    throw GattException(msg, true)
                } else {
                    GattErrors.gattConnectionStatusToMessage(status)
                    // The channel and the old GATT object are disconnected and closed before
                    // connect opens a new one with a fresh callback.
                    ch.disconnect()
                    g.disconnect()
                    g.close()
                    // short pause before the last reconnect attempt
                    if (retryCount == 1) {
                        // A static Thread method taking a long is invoked reflectively with 200.
                        // InvocationTargetException is unwrapped so that an InterruptedException
                        // from it is caught and ignored.
                        val method = Thread::class.java.getMethod(
                            qqqqqq.b0446цц0446ц04460446("", '\u00ef', '\u0001'),
                            java.lang.Long.TYPE
                        )
                        try {
                            try {
                                method.invoke(null, 200L)
                            } catch (ite: InvocationTargetException) {
                                throw ite.cause!!
                            }
                        } catch (e: InterruptedException) {
                        }
                    }

                    // Reuses the same device and channel, replaces gatt and callback, and uses up
                    // another attempt.
                    connect(d, ch)
                    return
                }
            } else {
                return
            }
        } else {
            return
        }
    }

    abstract fun setMtu(mtu: Int)

    override fun onCharacteristicChanged(gatt: BluetoothGatt) {
        this.startReceiving(gatt)
    }

    private fun setWriteType(characteristic: BluetoothGattCharacteristic) {
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
    }

    private val serviceUuid: UUID
        get() {
            // Fails with NullPointerException if discovery has not set serviceIndex to a key
            // present in uuidPairs.
            val cd = uuidPairs[serviceIndex!!] ?: throw NullPointerException()
            return cd.serviceUuid
        }

    private val characteristicUuid: UUID
        get() {
            val cd = uuidPairs[serviceIndex!!] ?: throw NullPointerException()
            return cd.characteristicUuid
        }

    /**
     * Only disconnects; gatt and the other fields stay set until close.
     */
    fun disconnectGatt() {
        val g = gatt
        if (g != null) {
            // short pause before disconnecting
            val method = Thread::class.java.getMethod(
                qqqqqq.b0446цц0446ц04460446("", '@', '\u0002'),
                java.lang.Long.TYPE
            )
            try {
                try {
                    method.invoke(null, 100L)
                } catch (ite: InvocationTargetException) {
                    throw ite.cause!!
                }
                // Skipped, along with g.disconnect, if the reflective call throws a
                // RuntimeException or is interrupted.
                setState(SessionState.DISCONNECTING)
                g.disconnect()
            } catch (e: RuntimeException) {
            } catch (e: InterruptedException) {
            }
        }
    }

    /**
     * Returns true only when a GATT object existed and closed without a RuntimeException. The
     * finally block clears every field, disconnects the channel and sets CLOSED even on failure,
     * while with no GATT object nothing is reset.
     */
    fun close(): Boolean {
        val g = gatt
        if (g != null) {
            try {
                // Priority is returned to balanced before the GATT object is closed.
                setConnectionPriority(g, BluetoothGatt.CONNECTION_PRIORITY_BALANCED)

                g.close()
                return true
            } catch (e: RuntimeException) {
                return false
            } finally {
                gatt = null
                callback = null
                deviceInfo = null
                connection?.disconnect()
                connection = null
                retryCount = maxRetries
                setState(SessionState.CLOSED)
            }
        }
        return false
    }

    /**
     * Bytes for another device are dropped. Otherwise they go to the channel, and any response it
     * then has pending is sent.
     */
    override fun write(gatt: BluetoothGatt, data: ByteArray) {
        if (!this.isSameDevice(gatt)) {
            StringBuilder(uugugg.bК041A041A041A041AКК("", '\u00cb', '\u008a', '\u0000'))
                .append(HexUtils.toHex(data))
                .append(uugugg.bК041A041A041A041AКК("", '9', '\u009f', '\u0003'))
            return
        }

        connection?.let { connection ->
            HexUtils.toHex(data)
            connection.onDataReceived(data)
            startReceiving(gatt)
        }
    }

    /**
     * Called after incoming data and characteristic changes: it sends one pending chunk if there
     * is one, otherwise it marks the session as waiting to receive.
     */
    private fun startReceiving(gatt: BluetoothGatt) {
        connection?.let { connection ->
            if (connection.hasPendingApdus()) {
                val chunk = connection.readResponse()
                this.writeData(gatt, chunk)
            } else {
                setState(SessionState.RECEIVE)
            }
        }
    }

    private fun writeData(gatt: BluetoothGatt, data: ByteArray) {
        // TRANSMIT is set before the null check, so a missing characteristic still leaves that
        // state behind when the exception is thrown.
        setState(SessionState.TRANSMIT)
        val characteristic = this.writeCharacteristic
        if (characteristic == null) {
            throw GattException(uugugg.bК041A041A041A041AКК("", 'H', 'e', '\u0000'), true)
        }

        characteristic.setValue(data)
        // A write the stack refuses throws with the data in hex.
        if (!gatt.writeCharacteristic(characteristic)) {
            val sb = StringBuilder(uugugg.bКК041A041A041AКК("", 'n', '\u0000'))
            sb.append(HexUtils.toHex(data))
            throw GattException(sb.toString(), true)
        } else {
            HexUtils.toHex(data)
        }
    }

    private fun isSameDevice(gatt: BluetoothGatt): Boolean {
        // When deviceInfo is null this compares against null, so it is false for any device with
        // an address.
        return gatt.device.address == deviceInfo?.address()
    }

    private fun handleDisconnect(status: Int) {
        // A GATT_SUCCESS status counts as an orderly session end; any other status is reported as
        // a reader disconnect.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            stateTracker.onSessionDisconnected(deviceInfo, state)
        } else {
            stateTracker.onReaderDisconnected(deviceInfo, state)
        }

        setState(SessionState.DISCONNECTED)
        // close immediately follows, so DISCONNECTED is reported and then replaced by CLOSED.
        this.close()
    }

    companion object {
        const val MAX_MTU: Int = 517
        /**
         * This is the descriptor that subscribeNotifications writes ENABLE_NOTIFICATION_VALUE to.
         */
        private val descriptorUuid = UUID.fromString(
            uugugg.bК041A041A041A041AКК("", '\u00a4', '\u0010', '\u0002')
        )
    }
}
