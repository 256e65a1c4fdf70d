/*
 * Maps one byte array to another through a single transform method.
 */
package app.ble;

public interface ByteTransform {
    byte[] transform(byte[] input);
}
