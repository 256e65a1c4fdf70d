/*
 * A BLE GATT server that serves one connected peer at a time and relays its bytes to a
 * DeviceChannel. isAdapterEnabled opens the server and registers one primary service per reader
 * channel, then connect binds a device to a channel that the session listener supplies. A
 * descriptor write records the service and characteristic UUIDs and enables notifications. Writes
 * and read requests then feed the channel, and sendChannelData sends its queued responses back as
 * notifications. currentSession, state and the two UUIDs are shared by every callback, and the
 * teardown methods clear them.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.content.Context

import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.common.tools.HexUtils

import java.util.UUID
import java.util.concurrent.Semaphore

import kotlin.ByteArray
import org.slf4j.LoggerFactory

class GattServerPeripheral(
    scheduler: TaskScheduler,
    context: Context,
    listener: PeripheralSessionListener,
    readerInfo: ReaderInfo
) : AbstractGattServer(scheduler, context, listener, readerInfo) {

    /**
     * Holds the peer's BleDevice record, the platform handle used for notify and cancel, and its
     * channel; changes go through copy, so the info and peer objects stay shared.
     */
    private data class DeviceSession(
        val info: BleDevice,
        val device: BluetoothDevice,
        val peer: DeviceChannel
    )

    private val logger = LoggerFactory.getLogger(GattServerPeripheral::class.java)!!
    /**
     * Starts at CLOSED and mirrors the last value sent to the listener; onDeviceDisconnected
     * reports it before switching to DISCONNECTED.
     */
    private var state = SessionState.CLOSED
    private var gattServer: BluetoothGattServer? = null
    private var serverCallback: GattServerCallback? = null
    private var currentSession: DeviceSession? = null
    /**
     * Both UUIDs stay null until onDescriptorWrite runs; writeCharacteristic looks up the service
     * and characteristic by them.
     */
    private var characteristicUuid: UUID? = null
    private var serviceUuid: UUID? = null

    /**
     * Returns the session only if one exists and its address equals the caller's device; otherwise
     * it logs and runs fallback. Because the function is inline, fallback can `return` from the
     * calling method. Example: with a session for device A, a callback from device B logs both
     * addresses and ends the caller.
     */
    private inline fun requireSessionFor(reason: String, device: BluetoothDevice, fallback: () -> Nothing): DeviceSession {
        return (currentSession ?: run {
            logger.debug(reason + uugugg.bК041A041A041A041AКК("", '\u001d', '\u00e0', '\u0001'))
            fallback()
        }).also { session ->
            if (device.address != session.device.address) {
                logger.debug(
                    uugugg.bКК041A041A041AКК("", '\u008e', '\u0000') + device.address +
                        uugugg.bК041A041A041A041AКК("", '\u00ad', '\u00f9', '\u0002') + session.device.address
                )
                fallback()
            }
        }
    }

    /**
     * Sends at most one readResponse per call, in TRANSMIT state; any further pending APDUs wait
     * for the next write or read request. An empty queue moves to RECEIVE.
     */
    private fun sendChannelData(channel: DeviceChannel, address: String) {
        if (channel.hasPendingApdus()) {
            setState(SessionState.TRANSMIT)
            val bytes = channel.readResponse()
            writeCharacteristic(address, bytes)
        } else {
            setState(SessionState.RECEIVE)
        }
    }

    /**
     * Keeps the local field and the listener in step; every state change goes through here.
     */
    private fun setState(newState: SessionState) {
        state = newState
        getSessionListener().applyState(newState)
    }

    /**
     * Swaps in the latest platform handle from the callback. requireSessionFor has already matched
     * the address.
     */
    private fun updateSession(session: DeviceSession, device: BluetoothDevice) {
        currentSession = session.copy(device = device)
    }

    /**
     * Each accepted write is handed to the peer, and at once any pending response is pushed back.
     */
    fun onDataWritten(device: BluetoothDevice, value: ByteArray) {
        val currentSession = requireSessionFor(uugugg.bКК041A041A041AКК("", '\u00e0', '\u0004'), device) {
            return
        }
        updateSession(currentSession, device)
        logger.debug(
            uugugg.bКК041A041A041AКК("", '\u00fc', '\u0004') + HexUtils.toHex(value) +
                uugugg.bКК041A041A041AКК("", 'Q', '\u0003') + device.address
        )
        currentSession.peer.onDataReceived(value)
        sendChannelData(currentSession.peer, device.address)
    }

    /**
     * Returns false when there is no server, no session, an address mismatch or no subscription.
     * Otherwise it returns the result of notifyCharacteristicChanged, where false selects a
     * notification rather than an indication.
     */
    override fun writeCharacteristic(address: String, data: ByteArray): Boolean {
        return gattServer?.let { server ->
            currentSession
                ?.takeIf { session ->
                    session.info.address() == address && session.info.isNotifying()
                }
                ?.let { devSession ->
                    server
                        .getService(serviceUuid)
                        .getCharacteristic(characteristicUuid)
                        .let { characteristic ->
                            characteristic.value = data
                            server.notifyCharacteristicChanged(
                                devSession.device,
                                characteristic,
                                false
                            )
                        }
                }
        } ?: false
    }

    /**
     * Reports the state as it stood before the drop, disconnects the peer, then clears the session
     * so that connect accepts a new device.
     */
    fun onDeviceDisconnected(device: BluetoothDevice) {
        val currentSession = requireSessionFor(uugugg.bКК041A041A041AКК("", '\u00f6', '\u0003'), device) {
            return
        }
        getSessionListener().onStateChanged(currentSession.info, state)
        currentSession.peer.disconnect()
        setState(SessionState.DISCONNECTED)
        this.currentSession = null
    }

    /**
     * Returns false when openGattServer yields null. UUID.fromString throws if the manufacturer
     * string is not in UUID form.
     */
    override fun isAdapterEnabled(): Boolean {
        val readerInfo = getListeners()
        // The semaphore is handed to ServiceAddedListener. Each successful addService blocks on
        // it, so services are registered one after another.
        val sem = Semaphore(0)
        GattServerCallback(
            handler, this, ServiceAddedListener(sem)
        ).also { serverCallback = it }
            .let {
                getBluetoothManager().openGattServer(context, it)
            }
            ?.also { server ->
                gattServer = server
                logger.info(uugugg.bК041A041A041A041AКК("", '\u008e', '\u00a8', '\u0002') + server.hashCode().hashNameFormat())
                for (channel in readerInfo.channels) {
                    val serviceUuid = deriveServiceUuid(readerInfo.serialNumber, channel.toInt())
                    val characteristicUuid =
                        deriveCharacteristicUuid(readerInfo.model, channel.toInt())
                    val descriptorUuid = UUID.fromString(readerInfo.manufacturer)
                    logger.debug(
                        uugugg.bКК041A041A041AКК("", '7', '\u0003') + serviceUuid +
                            uugugg.bК041A041A041A041AКК("", '\u00a5', '\u00c7', '\u0000') + characteristicUuid +
                            uugugg.bКК041A041A041AКК("", 'd', '\u0001') + descriptorUuid
                    )

                    (serverCallback as GattServerCallback).attachServer(server)
                    // Preset to the enable-notification value; the peer subscribes by writing this
                    // descriptor, which reaches onDescriptorWrite.
                    val descriptor = BluetoothGattDescriptor(
                        descriptorUuid,
                        BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
                    ).also { descriptor ->
                        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    }

                    // Write-without-response and notify match the data path: peer writes reach
                    // onDataWritten, and replies leave through writeCharacteristic.
                    val characteristic = BluetoothGattCharacteristic(
                        characteristicUuid,
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
                    ).also { characteristic ->
                        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                        characteristic.addDescriptor(descriptor)
                    }

                    BluetoothGattService(
                        serviceUuid,
                        BluetoothGattService.SERVICE_TYPE_PRIMARY
                    ).let { service ->
                        service.addCharacteristic(characteristic)

                        // If addService returns false, nothing is awaited and the loop moves on to
                        // the next channel.
                        if (server.addService(service)) {
                            sem.acquire()  // Wait until the service has been added
                        }
                    }
                }

                // Runs once all channels are processed, even if some services failed to add.
                getSessionListener().onFinished()

                return true
            } ?: return false
    }

    /**
     * After this, writeCharacteristic returns false for the device until it writes the descriptor
     * again.
     */
    fun unsubscribe(device: BluetoothDevice) {
        val bleDeviceSession: DeviceSession = requireSessionFor(uugugg.bКК041A041A041AКК("", 'g', '\u0003'), device) {
            return
        }
        bleDeviceSession.info.setNotifying(false)
        updateSession(bleDeviceSession, device)
        setState(SessionState.UNSUBSCRIBED)
    }

    /**
     * Any descriptor write turns notifications on, whatever value was written.
     */
    fun onDescriptorWrite(device: BluetoothDevice, descriptor: BluetoothGattDescriptor) {
        val currentSession = requireSessionFor(uugugg.bКК041A041A041AКК("", '\u0010', '\u0005'), device) {
            return
        }
        currentSession.info.setNotifying(true) // TODO: Descriptor value validation?
        characteristicUuid = descriptor.characteristic.uuid
        serviceUuid = descriptor.characteristic.service.uuid
        setState(SessionState.SUBSCRIBED)
        updateSession(currentSession, device)
    }

    /**
     * The negotiated MTU is passed straight to the peer's onFragmentAcknowledged.
     */
    fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
        val currentSession = requireSessionFor(uugugg.bКК041A041A041AКК("", ')', '\u0005'), device) {
            return
        }
        updateSession(currentSession, device)
        currentSession.peer.onFragmentAcknowledged(mtu)
    }

    /**
     * Closes the server and clears its state, calling onReset only if a server was open.
     * currentSession is left as is, and the result is always true.
     */
    override fun isScanning(): Boolean {
        gattServer?.let { server ->
            logger.debug(uugugg.bК041A041A041A041AКК("", '\u008a', '\u00e4', '\u0000') + server.hashCode().hashNameFormat())
            server.close()
            gattServer = null
            serverCallback = null
            characteristicUuid = null
            serviceUuid = null
            getSessionListener().onReset()
        }
        return true
    }

    /**
     * No data is returned in the read itself; pending channel output goes out as a notification
     * instead.
     */
    fun onReadRequest(device: BluetoothDevice) {
        val devSession = requireSessionFor(uugugg.bКК041A041A041AКК("", 'Q', '\u0000'), device) {
            return
        }
        updateSession(devSession, device)
        sendChannelData(devSession.peer, device.address)
    }

    /**
     * Does nothing without a server. server.connect runs first. A second device, while a session
     * exists, only reaches ConnectAction with both addresses, and the existing session is kept. A
     * session is stored only when createHandler returns a channel whose connect succeeds;
     * otherwise ConnectAction gets the device address.
     */
    fun connect(device: BluetoothDevice) {
        gattServer?.let { server ->
            server.connect(device, false)
            val connect = ConnectAction(this, server, device)
            currentSession?.let { session ->
                connect(
                    uugugg.bКК041A041A041AКК("", 'c', '\u0001') + session.device.address +
                        uugugg.bК041A041A041A041AКК("", '\u00de', '`', '\u0003') + device.address
                )
                return
            }

            logger.info(uugugg.bКК041A041A041AКК("", '$', '\u0001') + device.address)
            BleDevice(device.address, device.name).let { deviceInfo ->
                getSessionListener().createHandler(deviceInfo)?.takeIf {
                    it.connect(deviceInfo)
                }?.let { channel ->
                    currentSession = DeviceSession(deviceInfo, device, channel)
                    setState(SessionState.CONNECTED)
                    return
                }
                connect(uugugg.bКК041A041A041AКК("", '\u00e1', '\u0003') + deviceInfo.address())
            }
        }
    }

    /**
     * TIMEOUT is set before onDeviceDisconnected, so the listener's onStateChanged receives
     * TIMEOUT and then the state becomes DISCONNECTED. cancelAll runs whenever start is true, even
     * without a server.
     */
    override fun setScanning(start: Boolean) {
        gattServer?.let { server ->

            currentSession?.let {
                logger.debug(uugugg.bКК041A041A041AКК("", '\u0016', '\u0003') + it.device.address)
                server.cancelConnection(it.device)
                setState(SessionState.TIMEOUT)
                onDeviceDisconnected(it.device)
                currentSession = null
            }
        }
        if (start) {
            cancelAll()
        }
    }
}
