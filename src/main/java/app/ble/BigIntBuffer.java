/*
 * Stores one big-endian integer as a byte array, copied in from array slices, BigInteger values or
 * fixed 32-byte unsigned encodings, and copied back out to arrays or a BigInteger. The backing
 * array is allocated on the first write and reused by every later write and by clear, so the first
 * value fixes its length. Reads raise ResponseException code 2 until a value has been set, and
 * clear returns the buffer to that unset state.
 */
package app.ble;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

public final class BigIntBuffer {
   private byte[] data;
   /**
    * Chooses how the backing array is allocated on the first write; only the byte constructor sets
    * it, so the other constructors leave it at 0.
    */
   private byte type;
   private boolean initialized;

   public BigIntBuffer(byte type) {
      this.initialized = false;
      this.type = type;
   }

   public BigIntBuffer(BigInteger bigInteger) {
      // toByteArray gives the signed two's-complement form, so 255 is stored as two bytes, 0x00
      // 0xFF.
      this(bigInteger.toByteArray(), (short)0, (short)bigInteger.toByteArray().length);
   }

   public BigIntBuffer(byte[] data, short offset, short length) {
      this.setFrom(data, offset, length);
   }

   public BigIntBuffer() {
      this((byte)0);
   }

   public final void setFrom(byte[] value, short offset, short length) {
      if (this.data == null) {
         switch(this.type) {
            case 1:
               this.data = ProtocolUtil.allocateBytes(length, (byte)2);
               break;
            case 2:
               this.data = ProtocolUtil.allocateBytes(length, (byte)2);
               break;
            default:
               this.data = new byte[length];
         }
      }

      CardUtil.arrayCopy(value, offset, this.data, (short)0, length);
      this.initialized = true;
   }

   public final void setBytes(byte[] value) {
      this.setFrom(value, (short)0, (short)value.length);
   }

   public final byte[] toBytes(byte element) {
      if (!this.initialized) {
         ResponseException.raise((short)2);
      }

      byte[] result = ProtocolUtil.allocateBytes((short)this.data.length, element);
      this.copyTo(result, (short)0);
      return result;
   }

   public final boolean isSet() {
      return this.initialized;
   }

   public final void clear() {
      if (this.data != null) {
         CardUtil.arrayFill(this.data, (short)0, (short)this.data.length, (byte)0);
      }

      this.initialized = false;
   }

   public final void setBigInteger(BigInteger bigInteger) {
      // Pads to exactly 32 bytes, so 5 is stored as 31 zero bytes followed by 0x05.
      this.setBytes(BigIntegers.asUnsignedByteArray(32, bigInteger));
   }

   public final BigInteger toBigInteger() {
      if (!this.initialized) {
         ResponseException.raise((short)2);
      }

      // Reads the bytes as an unsigned magnitude, so a leading 0xFF byte still gives a positive
      // value.
      return BigIntegers.fromUnsignedByteArray(this.data);
   }

   public final short copyTo(byte[] output, short offset) {
      if (!this.initialized) {
         ResponseException.raise((short)2);
      }

      // Example: with 32 stored bytes, an output of length 40 and offset 10 leaves room for only
      // 30, so code 1 is raised.
      if (output.length - offset < this.data.length) {
         ResponseException.raise((short)1);
      }

      CardUtil.arrayCopy(this.data, (short)0, output, offset, (short)this.data.length);
      return (short)this.data.length;
   }
}
