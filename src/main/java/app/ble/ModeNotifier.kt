/*
 * Holds at most one ModeListener and forwards mode-change and stop events to it. setListener
 * replaces any earlier listener, and when no listener is set, every notify call does nothing.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.BluetoothMode

/**
 * Notifies a single listener about Bluetooth mode changes.
 */
open class ModeNotifier {
    private var listener: ModeListener? = null

    fun setListener(listener: ModeListener) {
        this.listener = listener
    }

    fun clearListener() {
        this.listener = null
    }

    fun notifyModeChanged(state: BluetoothMode, mode: BluetoothMode) {
        listener?.onModeChanged(state, mode)
    }

    fun notifyStopped() {
        listener?.onStopped()
    }

    interface ModeListener {
        fun onModeChanged(state: BluetoothMode, mode: BluetoothMode)
        fun onStopped()
    }
}
