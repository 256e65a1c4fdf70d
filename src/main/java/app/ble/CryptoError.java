/*
 * Runtime exception carrying a short reason code. fail constructs and throws it, as
 * Applet.initWithLength does with code 1 for key lengths outside 5 to 16.
 */
package app.ble;

public class CryptoError extends CardRuntimeException {

    public static final short ERROR_CODE_1 = 1;
    public static final short ERROR_CODE_2 = 2;
    public static final short ERROR_CODE_3 = 3;
    public static final short ERROR_CODE_4 = 4;
    public static final short ERROR_CODE_5 = 5;
    public static final short ERROR_CODE_6 = 6;

    public CryptoError(short code) {
        super(code);
    }

    public static void fail(short code) throws CryptoError {
        throw new CryptoError(code);
    }

}
