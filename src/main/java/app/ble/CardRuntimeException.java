/*
 * Runtime exception that carries a 16-bit reason code, held as two bytes in a private buffer.
 * setReason writes the high byte and then the low byte, and getReason reads both back as a short.
 */
package app.ble;

public class CardRuntimeException  extends RuntimeException  {
  private byte[] buffer = ProtocolUtil.allocateBytes((short) 2, (byte) 1);

  public CardRuntimeException(short value) {
    CardUtil.writeShort(buffer, (short) 0, value);
  }

  public static void fail(short value) throws CardRuntimeException {
    throw new CardRuntimeException(value);
  }

  public void setReason(short value) {
    CardUtil.writeBytes(buffer, (short) 0, (short) 1, (byte) (value >>> 8));
    CardUtil.writeBytes(buffer, (short) 1, (short) 1, (byte) value);
  }

  public short getReason() {
    return CardUtil.readShort(buffer, (short) 0);
  }
}
