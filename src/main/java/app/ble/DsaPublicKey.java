package app.ble;

/** A DSA public key of the card runtime: flush sets its Y, checksum writes it out. */
public interface DsaPublicKey extends DsaKey, PublicKey {

    /**
     * The checksum call takes an offset but no length, so its extent is fixed by the
     * implementation.
     */
    public abstract void flush(byte[] data, short offset, short length) throws ResponseException;
    /**
     * In DsaPublicKeyImpl this copies Y out, and flush above sets it.
     */
    public abstract short checksum(byte[] data, short offset) throws ResponseException;

}
