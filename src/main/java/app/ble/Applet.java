package app.ble;

/**
 * An applet of the card runtime, registered in ByteOps under its AID.
 */
public abstract class Applet {

    /**
     * Always throws a {@link ProtocolException} with reason 27265.
     *
     * @param key The key byte array.
     * @param offset The offset in the given key array.
     * @param length The length of the key.
     */
    public static void checkKey(byte[] key, short offset, byte length) throws ProtocolException {
        // Always fails with reason 27265, whatever key is passed.
        ProtocolException.fail((short) 27265);
    }

    /**
     * @param params The parameter buffer.
     * @throws ProtocolException
     */
    public abstract void initialize(ApduBuffer params) throws ProtocolException;

    public final void initWithLength(byte[] key, short offset, byte length) throws CryptoError {
        // Keys must be 5 to 16 bytes long; anything else fails with code 1.
        if (length < 5 || length > 16) {
            CryptoError.fail((short) 1);
        }
        // ByteOps stores a new Aid with its own copy of the bytes, replacing any AID this applet
        // had.
        ByteOps.prepare(this, key, offset, length);
    }

    /**
     * Returns {@code null} by default.
     *
     * @return the prepared state, or null.
     */
    public Shareable createState(
            Aid key,
            byte paddingType) {
        // Subclasses override this to return a state. The default of null means none is available.
        return null;
    }

    /**
     * Always true unless a subclass overrides it.
     */
    public boolean hasCapability() {
        return true;
    }

    public final void finishOperation() throws CryptoError {
        // ByteOps keeps this applet's entry but sets its AID to null, so isReady no longer finds
        // that AID.
        ByteOps.finalizeBlock(this);
    }

    /**
     * This hook does nothing by default.
     */
    public void onFinish() {
    }

    public final boolean isFinished() {
        // ByteOps.checkDone always returns false here.
        return ByteOps.checkDone(this);
    }
}
