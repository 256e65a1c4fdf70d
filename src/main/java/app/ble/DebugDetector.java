package app.ble;

import android.os.Debug;

import java.lang.reflect.InvocationTargetException;

public class DebugDetector {

    public static int seed = 66;
    public static int increment = 1;
    public static int modulus = 2;
    public static int expected = 0;
    private static int spare;

    static {
        try {
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            try {
                int value = ((Integer) DebugDetector.class.getMethod(StringDecoder.decode("", '\u00ed', '\u00bc', '\0'), noTypes).invoke(null, noArgs)).intValue();
                if (((increment + value) * value) % modulus != 0) {
                    seed = 26;
                    expected = ((Integer) DebugDetector.class.getMethod(StringDecoder.decodeSimple("", '\u00af', '\u0003'), noTypes).invoke(null, noArgs)).intValue();
                }
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static int getFlagValue() {
        return 1;
    }

    public static int getBaseValue() {
        return 0;
    }

    public static int getThreshold() {
        return 80;
    }

    private static void placeholder() {
    }

    private static void noOp() {
    }

    public static void checkDebugger() {
        try {
            boolean connected;
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            try {
                connected = ((Boolean) Debug.class.getMethod(StringDecoder.decodeSimple("", '\u00fd', '\u0001'), noTypes).invoke(null, noArgs)).booleanValue();
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            if (((seed + increment) * seed) % modulus != expected) {
                if (((increment + seed) * seed) % modulus != 0) {
                    seed = 52;
                    expected = 5;
                }
                try {
                    seed = ((Integer) DebugDetector.class.getMethod(StringDecoder.decode("", '\u00c3', '\u00d8', '\u0002'), noTypes).invoke(null, noArgs)).intValue();
                    expected = 34;
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            }
            if (connected) {
                try {
                    DebugDetector.class.getDeclaredMethod(StringDecoder.decode("", '\u008a', 'Y', '\u0001'), noTypes).invoke(null, noArgs);
                    try {
                        int[] array = new int[-1];
                    } catch (Exception ex) {
                        seed = 32;
                    }
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            } else {
                try {
                    DebugDetector.class.getDeclaredMethod(StringDecoder.decodeSimple("", '\u00a1', '\u0004'), noTypes).invoke(null, noArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void initState() {
        try {
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            if (((seed + increment) * seed) % modulus != 0) {
                seed = 47;
                increment = 60;
            }
            if (((seed + increment) * seed) % modulus != 0) {
                try {
                    seed = ((Integer) DebugDetector.class.getMethod(StringDecoder.decodeSimple("", '\u00ff', '\0'), noTypes).invoke(null, noArgs)).intValue();
                    increment = ((Integer) DebugDetector.class.getMethod(StringDecoder.decodeSimple("", '\u00ac', '\u0004'), noTypes).invoke(null, noArgs)).intValue();
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            }
            ProcessUtil.killApp();
            try {
                if (((increment + seed) * seed) % modulus != ((Integer) DebugDetector.class.getMethod(StringDecoder.decodeSimple("", '\f', '\u0001'), noTypes).invoke(null, noArgs)).intValue()) {
                    seed = ((Integer) DebugDetector.class.getMethod(StringDecoder.decodeSimple("", '+', '\u0001'), noTypes).invoke(null, noArgs)).intValue();
                    increment = 62;
                }
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
