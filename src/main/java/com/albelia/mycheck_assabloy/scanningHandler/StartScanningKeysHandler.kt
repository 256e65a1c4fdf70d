/*
 * Activates the mobile key matching a room, starts BLE reader scanning and reports the outcome
 * through Callback. start first checks location permission and, from API 31, Bluetooth
 * permissions. If any are missing, it requests them, and the host Activity must pass the result to
 * onRequestPermissionsResult, which either calls start again or reports failure. With permissions
 * in place, start tries to switch Bluetooth on and deactivates every key. It then tries the key at
 * room.index before scanning all keys by label. Each start that passes the permission check ends
 * in exactly one onSuccess or onFailed call.
 */
package com.albelia.mycheck_assabloy.scanningHandler

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.albelia.mycheck_assabloy.AvailableRoomsProvider
import com.albelia.mycheck_keys_core.Logger
import com.albelia.mycheck_keys_core.common.Room

class StartScanningKeysHandler(private val activity: Activity, private val mobileKeys: MobileKeys, private val room: Room, private val callback: Callback) {

    interface Callback {
        fun onSuccess()
        fun onFailed(errorMessage: String)
    }

    fun start() {
        if (hasLocationPermissions()) {
            // This is not waited on: from API 33 the enable prompt is only shown, so activation
            // goes ahead whether or not Bluetooth ends up on.
            checkBluetoothMode()

            val mobileKeysList: List<MobileKey?> =
                AvailableRoomsProvider(mobileKeys).getAllMobileKeysList()

            // Every key is deactivated first, so at most one key is active after a success.
            deactivateAllKeys(mobileKeysList)
            val roomIndex: Int = room.index
            // room.index is only a position to try first; for example, with 3 keys, index 2 tries
            // the third key, while index 3 skips straight to the label scan.
            if (mobileKeysList.size > roomIndex) {
                val activeKey = mobileKeysList[roomIndex]
                if (validateAndActivateRoom(activeKey, room)) {
                    callback.onSuccess()
                    return
                }
            }

            // This fallback runs when the indexed key is null or its label differs. The first key
            // whose label equals roomNumber wins.
            for (key in mobileKeysList) {
                if (validateAndActivateRoom(key, room)) {
                    callback.onSuccess()
                    return
                }
            }
            // Reached with an empty list or no label match; in that case every key stays
            // deactivated and scanning is not started.
            callback.onFailed("Failed to activate room")
        } else {
            requestLocationPermission()
        }
    }

    private fun deactivateAllKeys(mobileKeysList: List<MobileKey?>) {
        for (key in mobileKeysList) {
            if (key != null) mobileKeys.deactivateKey(key)
        }
    }

    private fun checkBluetoothMode() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (!bluetoothAdapter.isEnabled) {
            // From API 33 no app can switch Bluetooth on itself (enable does nothing), so the user
            // is asked to; before that, enable needs the connect permission from API 31.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) activity.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            else bluetoothAdapter.enable()
        }
    }

    /**
     * Activates the key and starts scanning only when its label equals roomNumber, and returns
     * whether that happened.
     */
    private fun validateAndActivateRoom(key: MobileKey?, room: Room): Boolean {
        if (key != null && key.label == room.roomNumber) {
            mobileKeys.activateKey(key)
            MobileKeysApi.getInstance().readerConnectionController.startScanning()
            return true
        }
        return false
    }

    /**
     * Either coarse or fine location counts as granted; from API 31 Bluetooth's scan and connect
     * permissions are needed too.
     */
    private fun hasLocationPermissions() =
        (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)

    private fun requestLocationPermission() {
        // Only the missing permissions are requested; background location is asked together with
        // foreground on API 29 only, as from API 30 the system refuses the two asked together.
        var allPermissionsAlreadyGranted = true
        val missingPermissions = mutableListOf<String>()

        for (permission in permissions) {
            Logger.d("checking Permission: $permission")
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allPermissionsAlreadyGranted = false
                Logger.d("missing Permission: $permission")
                // The rationale check only logs; no explanation is shown before the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Logger.d("User already denied permission once, he probably needs an explanation: $permission")
                }
                missingPermissions.add(permission)
            }
        }
        // The result comes back to the Activity with this request code, which the Activity must
        // forward to onRequestPermissionsResult below.
        if (!allPermissionsAlreadyGranted) ActivityCompat.requestPermissions(
            activity,
            missingPermissions.toTypedArray(),
            REQUEST_LOCATION_PERMISSION
        )
    }

    /**
     * From API 31 the Bluetooth scan and connect permissions are added. Below API 29 only coarse
     * location is asked, which still satisfies hasLocationPermissions.
     */
    val permissions: Array<String>
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
            } else arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

    /**
     * Other request codes are ignored. The grant arrays are not read; permissions are checked
     * again directly, so a partial grant that still fails hasLocationPermissions reports failure.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (hasLocationPermissions()) start()
            else callback.onFailed("Permission not granted")
        }
    }

    companion object {
        /**
         * Requests are sent with this code, and onRequestPermissionsResult matches incoming
         * results against the same constant.
         */
        private const val REQUEST_LOCATION_PERMISSION = 10
    }
}
