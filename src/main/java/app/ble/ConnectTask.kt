/*
 * Prepares a ReaderConnectionHandler for a connection when run. It stores the context, clears
 * stopPending and builds connectionParams from the keys of the scan configuration's lock service
 * map. It then creates the advertiser, report queue and GATT server and stores each one on the
 * session. connectionParams must be set first, because both the advertiser and the GATT server
 * receive it.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeysApi

/**
 * Configures session state and starts a [BluetoothWatchdog].
 */
class ConnectTask(
    val session: ReaderConnectionHandler,
    val context: Context
) : Runnable {
    override fun run() {
        session.logger
        session.context = context
        session.stopPending = false

        val keysApi = MobileKeysApi.getInstance()
        val controller = keysApi.readerConnectionController
        val serviceUuids = controller.scanConfiguration.lockServiceCodeUuids().keys.toList()
        session.connectionParams = ReaderConnectionParams(serviceUuids)

        val transportValue = AdvertiserFactory.shared.createAdvertiser(
            context,
            session.executor,
            session.connectionParams,
            session
        )
        session.transport = transportValue

        // extendedKeys must already be set when run executes, or the !! throws.
        val reportQueue = session.extendedKeys!!.reportSource()
        session.reportQueue = ReportQueue(reportQueue)

        val gattServer = session.gattServerFactory.createGattServer(
            session.executor,
            context,
            session,
            session.connectionParams
        )
        // The server is restarted before it is published on the session.
        gattServer.restart()
        session.gattServer = gattServer
    }
}
