package app.ble;

/** A random-number generator of the card runtime: seed it, then draw bytes. */
public abstract class RandomData {
    /**
     * Mixes length bytes of seed, from offset, into the generator.
     */
    public abstract void update(byte[] seed, short offset, short length);

    /**
     * Fills length bytes of output from offset.
     */
    public abstract void finish(byte[] output, short offset, short length) throws ResponseException;
}
