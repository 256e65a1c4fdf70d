package app.ble;

/** A block cipher of the card runtime: set up with a key (and IV), then update and finish. */
public abstract class BlockCipher {
    /**
     * Sets up with a key and IV for op; initWithKey is the form without an IV.
     */
    public abstract void startCipher(Key key, byte op, byte[] iv, short ivOffset, short ivLength) throws ResponseException;

    /**
     * Identifies the algorithm in use.
     */
    public abstract byte getMode();

    public abstract void initWithKey(Key key, byte op) throws ResponseException;

    /** Processes the input, keeping the chaining state; returns the bytes written. */
    public abstract short processUpdate(byte[] in, short inOffset, short inLength, byte[] out, short outOffset) throws ResponseException;

    /** Processes the rest of the input and finishes, back to the start state; returns the bytes written. */
    public abstract short processFinal(byte[] in, short inOffset, short inLength, byte[] out, short outOffset) throws ResponseException;
}
