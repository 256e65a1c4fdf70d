package app.ble;

public interface DataChannel extends BlockTransformer, PublicKey {

    /**
     * The checksum call takes an offset but no length, so its extent is fixed by the
     * implementation.
     */
    public abstract void flush(byte[] data, short offset, short length) throws ResponseException;
    public abstract short checksum(byte[] data, short offset) throws ResponseException;

}
