package app.ble;

/**
 * The DeviceChannel of one reader session, as SessionFactory makes it for the central and the
 * peripheral side: the reader speaks first, and each answer goes back in ATT fragments.
 */
public class ReaderSessionChannel extends AbstractDeviceConnection {

    public ReaderSessionChannel(ReaderEventListener listener, TaskScheduler scheduler, ConnectionConfig config, ReaderChannelFactory sessionHandle) {
        // Each channel gets its own fragmenter, sender, packet queue and connection manager.
        super(listener, new AttFragmenter(), sessionHandle, scheduler, config, new MessageSender(), new AttPacketQueue(), new ConnectionManager());
    }

    @Override
    public boolean isInitiator() {
        // The reader speaks first, so this side never initiates.
        return false;
    }

    @Override
    public void handleApdu(AttPacket attPacket) {
    }

    @Override
    public void onEncryptedExchange(byte[] plaintext, byte[] encryptedText) {
        // Only the encrypted form is queued; the plaintext is not used.
        getApduQueue().loadBytes(encryptedText, getCodec());
    }

    @Override
    public void onConnected() {
        getListener().onSessionEnd();
    }

    @Override
    public void onDisconnected() {
    }
}
