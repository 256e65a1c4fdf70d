/*
 * Backs the card runtime's system calls with static state. Allocations return plain Java arrays
 * whatever the memory kind, and free-memory queries report Short.MAX_VALUE. Applets register by
 * identity with their AID, which isReady, decodeState and appletOf search. A transaction is a
 * depth byte of 0 or 1: initialize opens one, and finish or close ends it.
 */
package app.ble;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The in-process card runtime behind ProtocolUtil: arrays live on the JVM heap, applets register
 * here under their AID, and transactions only count their depth (the heap has no tearing to undo).
 */
public final class ByteOps {
    /**
     * Keyed by identity, so equal applet objects register separately. The value is the applet's
     * AID, or null once finalizeBlock has run.
     */
    private static final Map<Applet, Aid> applets = new IdentityHashMap<>();
    private static byte transactionDepth;

    private ByteOps() {
    }

    public static byte[] allocateBytes(short count, byte kind) {
        return new byte[count];
    }

    public static boolean[] allocateFlags(short count, byte kind) {
        return new boolean[count];
    }

    public static short[] allocateShorts(short count, byte kind) {
        return new short[count];
    }

    public static Object[] allocateObjectArray(short count, byte kind) {
        return new Object[count];
    }

    /** Free memory of each kind: the heap is not counted. */
    public static short defaultModeShort() {
        return Short.MAX_VALUE;
    }

    public static short basicModeShort() {
        return Short.MAX_VALUE;
    }

    public static short extendedModeShort() {
        return Short.MAX_VALUE;
    }

    /** Every object is persistent here. */
    public static byte extractByte(Object value) {
        return 0;
    }

    /** Nothing to delete on request: the JVM collects. */
    public static void applyMode(byte mode) {
    }

    public static PublicKey wrapState(Aid aid, byte parameter) {
        return null;
    }

    public static boolean isReady(Aid aid) {
        // True when some registered applet's AID equals this one.
        return applets.containsValue(aid);
    }

    public static Aid newState() {
        return null;
    }

    public static Aid createContext() {
        return null;
    }

    public static Aid decodeState(byte[] source, short offset, byte length) {
        for (Aid aid : applets.values()) {
            // The first matching AID found wins. IdentityHashMap iteration order is unspecified,
            // so with two matches either may be returned.
            if (aid.matches(source, offset, length)) {
                return aid;
            }
        }
        return null;
    }

    public static void initialize() {
        if (transactionDepth != 0) {
            // One level is kept: a second initialize before finish is reported as IN_PROGRESS.
            TransactionException.fail(TransactionException.IN_PROGRESS);
        }
        transactionDepth = 1;
    }

    public static void finish() {
        if (transactionDepth == 0) {
            TransactionException.fail(TransactionException.NOT_IN_PROGRESS);
        }
        transactionDepth = 0;
    }

    public static void close() {
        finish();
    }

    public static void reset() {
    }

    public static byte getMode() {
        return transactionDepth;
    }

    public static byte getDefaultByte() {
        return 0;
    }

    public static short getDefaultShort() {
        return Short.MAX_VALUE;
    }

    public static short getLength() {
        return Short.MAX_VALUE;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static void prepare(Applet applet, byte[] aid, short offset, byte length) {
        // A new Aid is built from the bytes; registering the same applet again replaces its
        // earlier AID.
        applets.put(applet, new Aid(aid, offset, length));
    }

    public static void finalizeBlock(Applet applet) {
        applets.put(applet, null);
    }

    /** The applet installed under the AID, or null. */
    public static Applet appletOf(Aid aid) {
        for (Map.Entry<Applet, Aid> entry : applets.entrySet()) {
            // Compared by reference, so the Aid instance held in the map, such as one decodeState
            // returned, is needed to find its applet.
            if (entry.getValue() == aid) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static boolean checkDone(Applet applet) {
        return false;
    }
}
