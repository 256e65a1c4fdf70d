/*
 * Computes a 32-bit CRC over streamed input using only 16-bit arithmetic, holding the running
 * register in checksumState. init loads a start value, update feeds bytes, and doFinal
 * complements, emits and clears the register.
 */
package app.ble;

/** The ISO 3309 CRC-32 checksum (polynomial 0x04C11DB7, most significant bit first, result complemented). */
public class Crc32 extends Checksum {

  public static final byte blockSize = 4;

  private final byte[] checksumSeed = {0x04, (byte) 0xC1, 0x1D, (byte) 0xB7};
  /**
   * Holds four bytes with the high half first. doFinal zeroes it, so the next run starts from zero
   * unless init is called.
   */
  private byte[] checksumState = ProtocolUtil.allocateBytes(blockSize, (byte) 2);

  private void updateCrc(byte[] buffer, short offset, short length) {

    short checksum1 = CardUtil.getShort(checksumState, (short) 0);
    short checksum2 = CardUtil.getShort(checksumState, (short) 2);
    short seedHigh = CardUtil.getShort(checksumSeed, (short) 0);
    short seedLow = CardUtil.getShort(checksumSeed, (short) 2);

    int carry;
    short currentByte;

    int counter;

    for (int i = offset; i < (short) (offset + length); i++) {
      // Puts the byte in the top 8 bits so its bits are tested from the most significant down
      // against bit 15 of the high half.
      currentByte = (short) (buffer[i] << 8);
      for (counter = 0; counter < 8; counter++) {

        if (((checksum1 ^ currentByte) & 0x8000) != 0) {
          checksum1 = shiftLeft(checksum1);
          // The 32-bit register shifts as two halves, with bit 15 of the low half moving into bit
          // 0 of the high half, which the shift has just cleared. For example, low 0x8001 becomes
          // 0x0002 and the high half gains 1.
          carry = (checksum2 & 0x8000) != 0 ? 1 : 0;
          checksum2 = shiftLeft(checksum2);
          if (carry == 1) {
            checksum1++;
          }
          // The polynomial is applied only when the top register bit and the current data bit
          // differed.
          checksum1 = (short) (checksum1 ^ seedHigh);
          checksum2 = (short) (checksum2 ^ seedLow);
        } else {
          checksum1 = shiftLeft(checksum1);
          carry = (checksum2 & 0x8000) != 0 ? 1 : 0;
          checksum2 = shiftLeft(checksum2);
          if (carry == 1) {
            checksum1++;
          }
        }
        currentByte = (short) (currentByte << 1);
      }
    }
    CardUtil.putShort(checksumState, (short) 2, checksum2);
    CardUtil.putShort(checksumState, (short) 0, checksum1);
  }

  public short shiftLeft(short in) {
    return (short) (in << 1);
  }

  @Override
  public byte getId() {
    return 2;
  }

  @Override
  public void update(byte[] buffer, short offset, short length) {
    updateCrc(buffer, offset, length);
  }

  @Override
  public short doFinal(byte[] in, short inOffset, short inLen, byte[] out, short offset) {
    update(in, inOffset, inLen);
    for (int i = 0; i < 4; i++) {
      checksumState[i] = (byte) (0xFF ^ checksumState[i]);
    }
    CardUtil.copy(checksumState, (short) 0, out, offset, blockSize);
    CardUtil.fill(checksumState, (short) 0, blockSize, (byte) 0);
    return blockSize;
  }

  @Override
  public void init(byte[] initVector, short offset, short length) throws ResponseException {
    // Only a 4-byte start value is accepted, and other lengths raise code 1.
    if (length != blockSize) {
      ResponseException.raise((short) 1);
    }
    CardUtil.copyFrom(initVector, offset, checksumState, (short) 0, length);
  }
}
