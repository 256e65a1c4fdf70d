package app.ble;

/**
 * Try counter. Each check uses up one try, and a successful match restores the full count.
 */
public class OwnerPin implements Pin {

    private static final byte IDLE = 0;

    private static final byte ACTIVE = 1;

    private byte[] register;

    private byte blockSize;

    private byte fullLength;

    private byte initValue;

    private byte[] counter;

    private boolean[] flag;

    /**
     * Creates a try counter guarding a stored byte sequence.
     *
     * @param initValue Initial counter value
     * @param blockSize Maximum number of stored bytes
     * @throws CodeException if invalid parameters were specified
     */
    public OwnerPin(byte initValue, byte blockSize) throws CodeException {
        // Both values must be at least 1. Because they are bytes, values of 128 and above arrive
        // negative and are rejected as well.
        if (0 >= initValue || 0 >= blockSize) {
            CodeException.raise((short) 1);
        }
        // The register is sized once; writeBytes stores shorter values in it but never grows it.
        this.register = new byte[blockSize];
        this.initValue = initValue;
        this.blockSize = blockSize;
        this.fullLength = blockSize;
        this.counter = new byte[1];
        resetRegister();
        // The match flag lives in a one-element array so it can be allocated through ProtocolUtil.
        this.flag = ProtocolUtil.allocateFlags((short) 1, (byte) 1);
        setFlag(false);
    }

    /**
     * Resets the counter byte to its initial value.
     *
     */
    private void resetRegister() {
        CardUtil.fill(counter, (short) 0, (short) 1, initValue);
    }

    /**
     * Decrements the counter byte by one.
     *
     */
    private void decrementCounter() {
        // Called only when the counter is above zero, so it never goes below zero.
        CardUtil.fill(counter, (short) 0, (short) 1,
                (byte)(counter[(short) 0] - 1));
    }

    /**
     * Returns true if last counter check was successful.
     *
     * @return True if data matched last time, false otherwise
     */
    public boolean isFlagSet() {
        return flag[0];
    }

    @Override
    public void reset() {
        // Only a counter whose last check matched is refilled; an unmatched or exhausted counter
        // keeps its remaining count.
        if (isComplete()) {
            restart();
        }
    }

    /**
     * Resets the counter and refills the internal data buffer with
     * incoming data.
     *
     * @param data source buffer
     * @param offset index in <code>data</code> at which the data begins
     * @param length number of bytes to write
     * @throws CodeException if length is larger than maximum
     */
    public void writeBytes(byte[] data, short offset, byte length) throws CodeException {
        // fullLength is the capacity set by the constructor, while blockSize is the length of the
        // current value.
        if (length > fullLength) {
            CodeException.raise((short) 1);
        }
        // A length above capacity raises before anything is copied.
        CardUtil.copy(data, offset, register, (short) 0, (short) length);
        this.blockSize = length;
        // Storing a new value also restores every try.
        counter[(short) 0] = initValue;
        setFlag(false);
    }

    /**
     * Restarts counter and clears the match flag.
     *
     */
    public void restart() {
        resetRegister();
        setFlag(false);
    }

    @Override
    public byte getCounter() {
        return counter[(short) 0];
    }

    @Override
    public boolean isComplete() {
        return isFlagSet();
    }

    /**
     * Sets match register flag to desired state.
     *
     * @param newState register state to enact
     */
    public void setFlag(boolean newState) {
        flag[(short) 0] = newState;
    }

    @Override
    public boolean checkMatch(byte[] buffer, short offset, byte length) throws
            ArrayIndexOutOfBoundsException, NullPointerException {

        // Cleared first, so a failed or throwing check leaves isComplete false.
        setFlag(false);

        boolean lengthMatch = true;
        // When tries are used up, the count stays at zero and lengthMatch stays true, so every
        // positive-length attempt fails below.
        if (0 == getCounter()) {
            // counter exhausted: no positive-length match is accepted
        } else {
            // The try is spent before comparing, so each wrong attempt costs one: an initValue of
            // 3 allows three wrong attempts, after which the counter stays at 0.
            decrementCounter();
            lengthMatch = false;
        }

        // A zero length skips this early exit, but it still needs length == blockSize to match
        // below.
        if (length > 0 && (length != blockSize || lengthMatch)) {
            return false;
        }

        // Both the bytes and the length must match the stored value.
        if ((0 == (CardUtil.compare(buffer, offset, register, (short) 0, length)))
                && (length == blockSize)) {
            setFlag(true);
            // A match refills the tries to initValue.
            resetRegister();
            return true;
        }
        return false;
    }
}
