package app.ble;

/**
 * An EC private key of the card runtime: update sets its scalar S, doFinal writes it out.
 */
public interface EcPrivateKey extends EcKey, PrivateKey {

    /**
     * Sets the private scalar S from len bytes of data.
     */
    void update(byte[] data, short off, short len) throws ResponseException;

    short doFinal(byte[] out, short outOff) throws ResponseException;

}
