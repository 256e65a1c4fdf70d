/*
 * Builds reader session channels. Both methods make the same ReaderSessionChannel from the
 * listener, scheduler, config and channel factory, and differ only in their declared return type.
 */
package app.ble

/** Makes the DeviceChannel of each reader session, central or peripheral. */
class SessionFactory(private val commandSharing: Boolean) {

    fun createDeviceChannel(config: ConnectionConfig, listener: ReaderEventListener, scheduler: TaskScheduler,
                            handle: ReaderChannelFactory): DeviceChannel =
        ReaderSessionChannel(listener, scheduler, config, handle)

    fun createSession(settings: ConnectionConfig, listener: ReaderEventListener, scheduler: TaskScheduler,
                      handle: ReaderChannelFactory): ReaderSessionChannel =
        ReaderSessionChannel(listener, scheduler, settings, handle)
}
