package app.ble;

public class ShortBufferException  extends RuntimeException  {
  private byte[] buffer = ProtocolUtil.allocateBytes((short) 2, (byte) 1);

  public ShortBufferException(short value) {
    CardUtil.writeShort(buffer, (short) 0, value);
  }

  public static void fail(short value) throws ShortBufferException {
    throw new ShortBufferException(value);
  }

  public void writeValue(short value) {
    CardUtil.writeBytes(buffer, (short) 0, (short) 1, (byte) (value >>> 8));
    CardUtil.writeBytes(buffer, (short) 1, (short) 1, (byte) value);
  }

  public short readValue() {
    return CardUtil.readShort(buffer, (short) 0);
  }
}
