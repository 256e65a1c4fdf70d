package app.ble

import android.content.Context
import android.os.PowerManager

/** Whether the screen is on. */
object ScreenStatus {
    /**
     * True while the device is interactive, as PowerManager reports it.
     */
    @JvmStatic
    fun isInteractive(context: Context) = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
}
