package app.ble;

public abstract class ProtocolCipher {
    public static final byte KIND_ONE = 0x01;
    public static final byte KIND_TWO = 0x02;
    public static final byte KIND_THREE = 0x03;

    public static final ProtocolCipher create(final byte kind, final boolean flag) throws ResponseException {
        return new ProtocolCipherImpl(kind);
    }

    public abstract byte getKind();

    public abstract void setHandler(final PrivateKey session) throws ResponseException;

    public abstract short process(final byte[] data, final short offset, final short length, final byte[] output, final short outOffset) throws ResponseException;
}
