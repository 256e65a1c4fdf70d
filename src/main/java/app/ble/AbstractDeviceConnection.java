/*
 * Base for a BLE reader connection that moves data both ways in fragments. Outgoing bytes are
 * split by the codec into an AttPacketQueue and handed out one packet per readResponse call.
 * Incoming fragments arrive in onDataReceived and are parsed. Non-final ones collect in the sender
 * until it reports complete, then pass through the session; a final one triggers the
 * end-of-transmission reply. connectionManager runs the timeouts for each stage, and connect must
 * run first because it creates the session that most methods use.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDeviceConnection implements DeviceChannel, ConnectionManager.Listener<BleSessionReport.TIMEOUT_TYPE> {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractDeviceConnection.class);
    private final ReaderEventListener listener;
    private final AttFragmenter codec;
    private final ReaderChannelFactory sessionFactory;
    private final TaskScheduler transport;
    private final ConnectionConfig connectionConfig;
    private final MessageSender sender;
    private final AttPacketQueue apduQueue;
    private final ConnectionManager connectionManager;
    private ReaderChannel session;
    private Device device;
    private boolean negotiateMtu = false;

    public AbstractDeviceConnection(ReaderEventListener readerEventListener, AttFragmenter attFragmenter, ReaderChannelFactory sessionHandle, TaskScheduler timer, ConnectionConfig connectionConfig, MessageSender messageSender, AttPacketQueue apduQueue, ConnectionManager connectionManager) {
        this.listener = readerEventListener;
        this.codec = attFragmenter;
        this.sessionFactory = sessionHandle;
        this.transport = timer;
        this.connectionConfig = connectionConfig;
        this.sender = messageSender;
        this.apduQueue = apduQueue;
        this.connectionManager = connectionManager;
    }

    /**
     * Processed output goes to onEncryptedExchange once the session reports ready; before that it
     * is re-split into the queue, replacing any packets still waiting there.
     */
    private void writeNextChunk() {
        byte[] value = sender.pollChunk();
        byte[] written = session.process(value);
        if (session.isReady()) {
            onEncryptedExchange(value, written);
        } else {
            apduQueue.loadBytes(written, getCodec());
        }
    }

    @Override
    public byte[] readResponse() {
        // Returns null once the queue is exhausted. hasPendingItems is sampled before next()
        // because it is true only while index is 0, so the fragment timeout starts only when the
        // first packet of a freshly loaded, non-empty queue goes out.
        if (hasPendingApdus()) {
            boolean s = apduQueue.hasPendingItems();
            AttPacket apdu = apduQueue.next();
            handleApdu(apdu);
            if (s) {
                connectionManager.startFragmentTimeout();
            }
            byte[] bytes = apdu.getPayload();
            listener.sendFragment(bytes);
            return bytes;
        }
        return null;
    }

    public abstract void handleApdu(AttPacket attPacket);

    @Override
    public void onDataReceived(byte[] key) {
        // When the session is not connected, a ready session drops the data; otherwise the session
        // is opened, its returned bytes are ignored, and the fragment is processed as usual.
        if (!session.isConnected()) {
            if (session.isReady()) {
                HexUtils.toHex(key);
                return;
            }
            session.open();
        }
        HexUtils.toHex(key);
        listener.onFragmentReceived(key);
        connectionManager.stopApduTimeout();
        AttPacket apduResponse = codec.parsePacket(key);
        // A final packet ends the exchange: it queues an end-of-transmission reply carrying the
        // same message id, notifies the subclass, forgets the device and passes the packet data to
        // the listener.
        if (apduResponse.isLast()) {
            connectionManager.stopFragmentTimeout();
            RawMessage msg = new RawMessage(apduResponse.getMessageId());
            msg.setPayload(connectionConfig.getEotPayload());
            apduQueue.load(msg, codec);
            onConnected();
            device = null;
            listener.onEotSignal(apduResponse.getData());
        } else {
            sender.enqueue(apduResponse);
            // Incomplete messages restart the APDU timeout to wait for the next fragment; a
            // complete one cancels the fragment timeout and is processed.
            if (sender.isComplete()) {
                connectionManager.stopFragmentTimeout();
                writeNextChunk();
            } else {
                connectionManager.startApduTimeout();
            }
        }
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    @Override
    public void disconnect() {
        // Timers are stopped before the session closes and reset only after the sender and queue
        // are emptied.
        connectionManager.stopAllTimers();
        session.close();
        sender.reset();
        apduQueue.clear();
        device = null;
        connectionManager.resetTimers();
    }

    public abstract void onEncryptedExchange(byte[] plaintext, byte[] encryptedText);

    @Override
    public void onFragmentAcknowledged(int key) {
        // negotiateMtu is false until connect reads the configuration, so acknowledgements before
        // then never change the MTU.
        if (negotiateMtu) {
            codec.setMtu(key);
        }
    }

    public ConnectionConfig getConnectionConfig() {
        return connectionConfig;
    }

    @Override
    public void onConnectionLost(BleSessionReport.TIMEOUT_TYPE timeoutReason, long l) {
        Long.valueOf(l);
        // The subclass hears of the loss before the listener gets the timeout reason, and the
        // session closes last.
        connectionManager.stopAllTimers();
        onDisconnected();
        listener.onTimeout(timeoutReason, l);
        session.close();
    }

    @Override
    public void onReadyToSend() {
        connectionManager.startHandshakeTimeout();
    }

    public abstract void onConnected();

    @Override
    public boolean connect(Device device) {
        device.address();
        // A new connection stores the device, initializes the four timeouts and takes a fresh
        // session from the factory. An initiator also queues the session's opening bytes to send,
        // and this branch always returns true. device must be non-null because address() is called
        // first.
        if (!isSessionActive()) {
            this.device = device;
            negotiateMtu = connectionConfig.shouldNegotiateMtu();
            connectionManager.initialize(transport, this, connectionConfig.getConnectionTimeout(), connectionConfig.getDisconnectionTimeout(), connectionConfig.getApduTimeout(), connectionConfig.getApduFragmentTimeout());
            session = sessionFactory.copy();
            connectionManager.beginTimers();
            if (isInitiator()) {
                byte[] key = session.open();
                apduQueue.loadBytes(key, codec);
            }
            return true;
        } else {
            Device same = this.device;
            // With a session active, returns true only for the same address while a loaded message
            // is still unsent (index 0, non-empty).
            return same != null && same.address().equals(device.address()) && apduQueue.hasPendingItems();
        }
    }

    public ReaderChannel getSession() {
        return session;
    }

    public AttFragmenter getCodec() {
        return codec;
    }

    @Override
    public boolean hasPendingApdus() {
        // An empty queue has index 0 equal to size 0, so it reports nothing pending.
        return !apduQueue.isAtEnd();
    }

    public AttPacketQueue getApduQueue() {
        return apduQueue;
    }

    public abstract void onDisconnected();

    public abstract boolean isInitiator();

    @Override
    public boolean isSessionActive() {
        // False before the first connect, since session is still null.
        return session != null && session.isConnected();
    }

    public ReaderEventListener getListener() {
        return listener;
    }

}
