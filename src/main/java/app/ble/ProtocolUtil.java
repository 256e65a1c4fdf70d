/*
 * Static facade that forwards mode lookups, array allocation, state and context creation, and
 * transaction calls to ByteOps. Only getProtocolVersion and resolveShort do work locally: one
 * returns a fixed constant, the other picks one of three ByteOps lookups from a mode byte. Every
 * other method returns or throws whatever its ByteOps counterpart does, so any required order
 * among initialize, finish, close and reset is set by ByteOps.
 */
package app.ble;

public final class ProtocolUtil {

    /**
     * Returned unchanged by getProtocolVersion and never passed to ByteOps.
     */
    private static final short PROTOCOL_VERSION = (short)0x0202;

    /**
     * The names pair up on three values: DEFAULT and NONE are 0, BASIC and SINGLE are 1, EXTENDED
     * and MULTI are 2. A check against one name of a pair therefore also matches the other.
     */
    public static final byte MODE_DEFAULT = 0;
    public static final byte MODE_NONE = (byte)0;
    public static final byte MODE_BASIC = (byte)1;
    public static final byte MODE_EXTENDED = (byte)2;
    public static final byte MODE_SINGLE = (byte)1;
    public static final byte MODE_MULTI = (byte)2;

    /**
     * Created once when the class loads and shared by every caller of this class.
     */
    private static ApduBuffer sharedHelper = new ApduBuffer();

    /**
     * Maps 0 to defaultModeShort, 1 to basicModeShort and 2 to extendedModeShort, so MODE_SINGLE
     * resolves exactly as MODE_BASIC does. Any other byte, for example 3, leaves the switch and
     * reaches CryptoError.fail with reason 1.
     */
    public static short resolveShort(byte mode) throws CryptoError {
        switch (mode) {
            case MODE_DEFAULT: return ByteOps.defaultModeShort();
            case MODE_BASIC: return ByteOps.basicModeShort();
            case MODE_EXTENDED: return ByteOps.extendedModeShort();
            default:
        }
        CryptoError.fail((short) 1);
        // Lets the method compile after the switch; it runs only if CryptoError.fail returns
        // instead of throwing.
        return (short) 0;
    }

    public static byte extractByte(Object value) {
        return ByteOps.extractByte(value);
    }

    public static void applyMode(byte mode) {
        ByteOps.applyMode(mode);
    }

    /**
     * Like allocateFlags, allocateBytes and allocateShorts, passes count and size straight to
     * ByteOps, and the declared exceptions come from there.
     */
    public static Object[] allocateObjectArray(short count, byte size) throws NegativeArraySizeException, CryptoError {
        return ByteOps.allocateObjectArray(count, size);
    }

    public static short getDefaultShort() {
        return ByteOps.getDefaultShort();
    }

    public static PublicKey wrapState(Aid array, byte value) {
        return ByteOps.wrapState(array, value);
    }

    public static void reset() throws CryptoError {
        ByteOps.reset();
    }

    public static boolean isReady(Aid array) {
        return ByteOps.isReady(array);
    }

    public static void finish() throws TransactionException {
        ByteOps.finish();
    }

    public static boolean[] allocateFlags(short count, byte size) throws NegativeArraySizeException, CryptoError {
        return ByteOps.allocateFlags(count, size);
    }

    public static Aid newState() {
        return ByteOps.newState();
    }

    public static byte getDefaultByte() {
        return ByteOps.getDefaultByte();
    }

    public static boolean isEnabled() {
        return ByteOps.isEnabled();
    }

    public static void close() throws TransactionException {
        ByteOps.close();
    }

    public static byte[] allocateBytes(short count, byte size) throws NegativeArraySizeException, CryptoError {
        return ByteOps.allocateBytes(count, size);
    }

    public static byte getMode() {
        return ByteOps.getMode();
    }

    public static Aid createContext() {
        return ByteOps.createContext();
    }

    public static short[] allocateShorts(short count, byte size) throws NegativeArraySizeException, CryptoError {
        return ByteOps.allocateShorts(count, size);
    }

    public static short getProtocolVersion() {
        return PROTOCOL_VERSION;
    }

    public static void initialize() throws TransactionException {
        ByteOps.initialize();
    }

    public static Aid decodeState(byte[] source, short mode, byte size) {
        return ByteOps.decodeState(source, mode, size);
    }

    public static short getLength() {
        return ByteOps.getLength();
    }
}
