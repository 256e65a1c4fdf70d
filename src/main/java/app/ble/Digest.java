package app.ble;

/**
 * Streamed digest: feed bytes with update, then doFinal writes the result.
 */
public interface Digest extends ByteChannel, Finalizable {

    void update(byte[] data, short off, short len) throws ResponseException;

    short doFinal(byte[] out, short outOff) throws ResponseException;

}
