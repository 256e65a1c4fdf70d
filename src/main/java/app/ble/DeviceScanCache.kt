/*
 * Keeps scanned devices in a synchronized, insertion-ordered map keyed by the packet address, with
 * subclasses supplying creation and wrapping. addScanResult creates or updates an entry and tells
 * the mode listener when the first device or first connectable device arrives. It then reports the
 * wrapped device to the scan listener as appeared or updated. removeExpired drops entries against
 * the scan timeout and reports when the map becomes empty. pendingCount goes up for each new
 * connectable device, and clear resets it.
 */
package app.ble

import java.util.Collections
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class DeviceScanCache<T:ScannedDevice>(
  private val settings:ScanConfig,
  taskScheduler:TaskScheduler,
  internal val listener:ScanListener,
  internal val callbacks:ModeChangeListener
 ){
  private val logger: Logger = LoggerFactory.getLogger(DeviceScanCache::class.java)!!

  private val devices: MutableMap<String,T> = Collections.synchronizedMap(LinkedHashMap<String,T>())
  private val expiringDevices = ElapsedTimeNotifier(devices, RemoveExpiredReference(this)::invoke)
  internal var pendingCount = 0

  private val cleanupTask =
      AdvertisingTimer(taskScheduler, expiringDevices, settings.scanCleanupInterval())

  private val vendorData = VendorData(settings.defaultAdvertisementVendorData())

  fun stopCleanupTask() {
    cleanupTask.cancel()
  }

  private val hasDevices get() = !devices.isEmpty()

  /**
   * Builds a new sorted copy on each read, highest rank first, so callers never hold the live map
   * values.
   */
  private val sortedDevices: List<T>
      get() = devices.values.sortedWith(DeviceRankComparator())

  fun devicesByRank(): List<T> = sortedDevices

  open fun startCleanupTask() {
    cleanupTask.restart()
  }

  abstract fun createDevice(address:String,data:DeviceInfo):T

  abstract fun wrapDevice(device:T):T

  fun addScanResult(network:ScanPacket):T {
    var newDevice = false
    var firstPending = false
    // This is read before any insert, so onReadersInRange fires only when this packet turns an
    // empty map into a non-empty one.
    val wasEmpty = devices.isEmpty()

    val deviceAddress = network.address
    val deviceInfo = vendorData.parseDeviceInfo(network.data)

    var result = devices[deviceAddress]
    if (result == null) {
      result = createDevice(deviceAddress,deviceInfo)
      if (result.info.manufacturerData.isConnectable) {
        pendingCount += 1
        // This is true only on the step from 0 to 1, so with two connectable devices only the
        // first triggers onFirstPendingAdded until clear resets the count.
        if (pendingCount == 1) {
          firstPending = true
        }
      }
      newDevice = true
      devices[deviceAddress] = result
    }
    // This runs for new and existing entries alike, so a freshly created device is also updated
    // from its first packet.
    result.updateFrom(network,deviceInfo,settings.rssiSensitivity())

    if (wasEmpty) {
      callbacks.onReadersInRange()
    }
    if (firstPending) {
      callbacks.onFirstPendingAdded()
    }
    val cloud = wrapDevice(result)
    if (newDevice) {
      listener.onReaderAppeared(cloud)
    } else listener.onReaderUpdated(cloud)

    return cloud
  }

  /**
   * This matches case-insensitively against each device's address(), using a linear scan rather
   * than the map key.
   */
  fun findByAddress(address:String) =
      devices.values.find{ it.address().equals(address,true) }

  fun removeExpired(time:Long) {
    val wasNotEmpty = devices.isNotEmpty()
    // For example, a time of 10000 with a scanTimeout of 3000 gives a threshold of 7000 for
    // ExpiredEntryFilter.
    val expirationThreshold = time - settings.scanTimeout()
    devices.entries.removeAll(ExpiredEntryFilter(this, expirationThreshold))
    // This fires only when this call empties a map that held devices.
    if (devices.isEmpty() && wasNotEmpty) {
      callbacks.onNoReadersInRange()
    }
  }

  open fun clear() {
    // Clearing sends no onNoReadersInRange callback.
    devices.clear()
    pendingCount = 0
  }

  open fun stop() {
    cleanupTask.restart()
    stopCleanupTask()
  }
}
