package app.ble

/** Makes the DeviceChannel of each reader session, central or peripheral. */
class SessionFactory(private val commandSharing: Boolean) {

    fun createDeviceChannel(config: ConnectionConfig, listener: ReaderEventListener, scheduler: TaskScheduler,
                            handle: ReaderChannelFactory): DeviceChannel =
        AsyncActivityGatt(listener, scheduler, config, handle)

    fun createSession(settings: ConnectionConfig, listener: ReaderEventListener, scheduler: TaskScheduler,
                      handle: ReaderChannelFactory): AsyncActivityGatt =
        AsyncActivityGatt(listener, scheduler, settings, handle)
}
