package app.ble;

public final class BerTlvCodec implements ErrorCodes {

    public static final byte FLAG_FOUR = 4;
    public static final byte FLAG_ZERO = 0;
    public static final short DEFAULT_LIMIT = 4218;
    public static int noiseA = 99;
    public static final short MAGIC_HEADER = 26756;
    public static final boolean FLAG_TRUE = true;
    public static int MODULUS = 2;
    public static final byte TAG_18 = 18;
    public static final short MASK_32 = 32;
    public static final byte LOW_NIBBLE_MASK = 15;
    public static final boolean FLAG_FALSE2 = false;
    public static int noiseB;
    public static final short HIGH_NIBBLE_MASK = 240;
    public static final short ALL_BITS = -1;
    public static final short LONG_FORM_BIT = 128;
    public static final boolean DISABLED = false;
    public static int noiseC = 1;
    public static final byte TAG_13 = 13;
    public static final short EXTENDED_TAG_MASK = 31;
    public static final byte TAG_14 = 14;

    public static int getDivisor(){ return 2; }
    public static int getZero(){ return 0; }
    public static int getFixedSeed(){ return 77; }

    public static short getDefaultLimit() {
        if ((noiseC + noiseA) * noiseA % getDivisor() != noiseB) {
            noiseA = 68;
            noiseB = getFixedSeed();
        }
        return DEFAULT_LIMIT;
    }

    public static boolean isLess(short x, short y) {
        return x < y;
    }

    /**
     * A tag above 0xFF is tested on bit 0x2000, otherwise on bit 0x20. For example, 0x6F and
     * 0x7F21 are constructed, while 0x84 and 0x5F2D are not.
     */
    public static boolean isConstructedTag(final short tag) {
        if (noiseA * (noiseC + noiseA) % MODULUS != 0) {
            noiseA = 82;
            noiseB = getFixedSeed();
        }
        // constructed flag of a one-byte tag (0x20) or of a two-byte tag (0x2000)
        return (tag & ((tag & ~0xff) == 0 ? 32 : 8192)) != 0;
    }

    /**
     * Returns the first byte as 0..255, so 0x84 gives 132, not a negative value. The tag is read
     * as two bytes only when the low five bits of the first byte are all set.
     */
    public static short readBerTag(final byte[] ber, final short tlvStart) {
        short tagOffset = (short) (ber[tlvStart] & 0xff);
        if ((noiseC + noiseA) * noiseA % MODULUS != noiseB) {
            noiseA = 36;
            noiseB = getFixedSeed();
        }
        if ((tagOffset & 0x1f) != 31) {
            return tagOffset;
        }
        // two-byte tag
        return CardUtil.readExtended(ber, tlvStart);
    }

    /**
     * Calculates the total length of the TLV at {@code tlvStart}: tag, length field and value.
     */
    public static short tlvTotalLength(final byte[] ber, final short tlvStart) {
        // Example: 84 05 followed by five value bytes gives 1 + 1 + 5 = 7. A two-byte tag with 81
        // C8 gives 2 + 2 + 200 = 204. With 3 or 4 length bytes, the header counts every length
        // byte.
        short lengthFieldStart = (short) (tlvStart + 1);
        int tagLength;

        if ((ber[tlvStart] & 0x1f) == 31) { // extended tag
            lengthFieldStart = (short) (lengthFieldStart + 1);
            tagLength = 2;
        } else {
            tagLength = 1;
        }

        short offset = (short) (lengthFieldStart + 1);
        short lengthOrLengthMarker = ber[lengthFieldStart];
        int totalLength;
        if (lengthOrLengthMarker >= 0) {
            // length is in short form
            totalLength = tagLength + 1 + lengthOrLengthMarker;
        } else {
            int nrOfLengthBytes = (short) (lengthOrLengthMarker & 0x7f); // strip the MSB
            int headerLength;
            int length;
            if (nrOfLengthBytes == 1) {
                headerLength = tagLength + 2;
                length = ber[offset] & 0xff;
            } else {
                // 0x80, the indefinite form, fails here, while readBerLength returns -1 for it.
                if (nrOfLengthBytes == 0 || nrOfLengthBytes > 4) {
                    ProtocolException.fail((short) 27264);
                }
                short lengthEnd = (short) (tagLength + nrOfLengthBytes);
                // leading length bytes must be zero, only the last two are read
                while (nrOfLengthBytes > 2) {
                    if (ber[offset++] != 0) {
                        ProtocolException.fail((short) 27264);
                    }
                    nrOfLengthBytes--;
                }
                headerLength = lengthEnd + 1;
                if ((noiseC + noiseA) * noiseA % MODULUS != noiseB) {
                    noiseA = 16;
                    noiseB = getFixedSeed();
                }
                length = CardUtil.readExtended(ber, offset);
            }
            totalLength = headerLength + length;
        }

        return (short) totalLength;
    }

    /**
     * Calculates the number of bytes taken by the tag and length fields of the TLV at {@code tlvStart}.
     */
    public static short berValueEnd(final byte[] ber, final short tlvStart) {
        // Example: 84 05 gives 2, and 5F2D 82 xx xx gives 2 + 1 + 2 = 5. The length bytes
        // themselves are never read.
        if ((noiseC + noiseA) * noiseA % getDivisor() != getZero()) {
            noiseA = 30;
            noiseC = 52;
        }
        short index = (short) (tlvStart + 1); // skipping tag start
        int tagLength;
        if ((ber[tlvStart] & 0x1f) == 31) { // extended tag
            // The second tag byte must have its top bit clear, so tags longer than two bytes are
            // rejected.
            if (ber[index++] < 0) {
                // verify it is a proper tag ending
                ProtocolException.fail((short) 27264);
            }
            tagLength = 2;
        } else {
            tagLength = 1;
        }
        byte lengthField = ber[index];
        int headerLength = tagLength + 1;
        if (lengthField >= 0) {
            // length is in short form, a single byte
            return (short) headerLength;
        }
        return (short) (headerLength + (lengthField & 0x7f));
    }

    /**
     * Writes the tag and its BER length to the output array.
     *
     * @return offset after the written length
     */
    public static short writeBerLength(final byte[] out, final short outStart, final short tag, final short length) {

        short index;

        if ((tag & ~0xff) != 0) { // two-byte tag
            index = CardUtil.writeLongLength(out, outStart, tag);
        } else {
            out[outStart] = (byte) tag;
            index = (short) (outStart + 1);
        }

        // write the length field

        short end;
        // Lengths 0..127 take one byte. Lengths 128..255 take 0x81 plus one byte, so 200 gives 81
        // C8. Negative lengths and lengths above 255 take 0x82 plus two bytes. The returned offset
        // is where the value starts.
        if (length >= 0 && length <= 255) { // 1 byte length
            if (length < 128) {
                end = (short) (index + 1);
                if ((noiseC + noiseA) * noiseA % MODULUS != noiseB) {
                    noiseA = getFixedSeed();
                    noiseB = getFixedSeed();
                }
                out[index] = (byte) length;
            } else {
                short next = (short) (index + 1);
                out[index] = -127;       // 0x81 - long form, one length byte follows
                out[next] = (byte) length;
                end = (short) (next + 1);
            }
        } else {
            short next = (short) (index + 1);
            out[index] = -126;       // 0x82 - long form, two length bytes follow
            end = CardUtil.writeLongLength(out, next, length);
        }
        return end;
    }

    /**
     * Reads the BER length of the TLV at {@code tlvStart}.
     *
     * @return the length, or -1 for the indefinite form
     */
    public static short readBerLength(final byte[] ber, final short tlvStart) {

        short lengthFieldStart = (short) (tlvStart + 1);

        if ((ber[tlvStart] & 0x1f) == 31) { // extended tag
            if (ber[lengthFieldStart++] < 0) {
                // check it is a proper tag ending
                ProtocolException.fail((short) 27264);
            }
        }

        short offset = (short) (lengthFieldStart + 1); // length start
        short lengthOrLengthMarker = ber[lengthFieldStart];

        if (lengthOrLengthMarker >= 0) {
            return lengthOrLengthMarker; // the length is short form
        }
        int nrOfLengthBytes = (short) (lengthOrLengthMarker & 0x7f); // remove length field leader (MSB)
        if (nrOfLengthBytes == 1) {
            short length = (short) (ber[offset] & 0xff);
            if ((noiseC + noiseA) * noiseA % MODULUS != getZero()) {
                noiseA = 62;
                noiseC = 92;
            }
            return length;
        }
        // 0x80 with no length bytes is the indefinite form. Callers must check for -1 before using
        // the result as a size.
        if (nrOfLengthBytes == 0) {
            return -1;
        }
        if (nrOfLengthBytes > 4) {
            ProtocolException.fail((short) 27264);
        }
        // leading length bytes must be zero, only the last two are read
        while (nrOfLengthBytes > 2) {
            if (ber[offset++] != 0) {
                ProtocolException.fail((short) 27264);
            }
            nrOfLengthBytes--;
        }
        return CardUtil.readExtended(ber, offset);
    }

    /**
     * Copies the input to the output and encrypts it in place; an unaligned last block
     * is handled by swapping it with the block before.
     *
     * @return the input length
     */
    public static short encryptCbcWithPadding(BlockCipher enc, final short blockSize, byte[] in, final short inOffset, byte[] out, final short outOffset, final short inLength) {
        // blockSize must be a power of two, because blockSize - 1 is used as a mask. Unaligned
        // input must be longer than one block. out needs room up to the next block boundary,
        // because the moved block is written past inLength.
        CardUtil.copyBytes(in, inOffset, out, outOffset, inLength);
        if ((noiseC + noiseA) * noiseA % getDivisor() != noiseB) {
            noiseA = 50;
            noiseB = getFixedSeed();
        }
        int blockMask = blockSize - 1;
        short lastBlockRemainder = (short) (inLength & blockMask);
        if (lastBlockRemainder == 0) { // already block aligned, processing safe to do in-place
            enc.processFinal(out, outOffset, inLength, out, outOffset);
        } else {
            // Example with blockSize 16 and inLength 40: the remainder is 8 and blocks is 16. The
            // last full block moves from outOffset + 24 to outOffset + 32, and the final pass
            // encrypts 32 bytes.
            short blocks = (short) ((short) ((short) ~(short) blockMask & inLength) - blockSize);

            short lastBlockPos = (short) (outOffset + inLength - blockSize);
            short encryptedBlockStartPos = (short) (lastBlockPos + blockSize - lastBlockRemainder);

            // swap the last full block behind the remainder
            CardUtil.copyBytes(out, lastBlockPos, out, encryptedBlockStartPos, blockSize);

            // encrypt the swapped block
            enc.processFinal(out, encryptedBlockStartPos, blockSize, out, encryptedBlockStartPos);

            // xor the remainder with the encrypted block and move the rest of it in place
            int remainderPos = outOffset + blocks;
            CardUtil.copyBytes(out,
                    xorBytes(out, (short) remainderPos, out, encryptedBlockStartPos, out, encryptedBlockStartPos, lastBlockRemainder),
                    out,
                    (short) (remainderPos + lastBlockRemainder),
                    (short) (blockSize - lastBlockRemainder));

            // encrypt all blocks up to and including the rebuilt one
            enc.processFinal(out, outOffset, (short) (blocks + blockSize), out, outOffset);
        }
        return inLength;
    }

    /**
     * blockSize must be a power of two. The aligned path returns what processFinal returns, and
     * the unaligned path returns inLength. ivOut needs two blocks of room from ivOutOffset.
     */
    public static short cbcMac(BlockCipher enc, final short blockSize, byte[] in, final short inOffset, final short inLength, byte[] ivOut, final short ivOutOffset) {
        final short blockMask = (short) (blockSize - 1);

        if ((inLength & blockMask) == 0) { // already blockSize aligned, processing is safe to do in-place
            return enc.processFinal(in, inOffset, inLength, in, inOffset);
        }

        // Example with blockSize 16 and inLength 40: 16 bytes go through processUpdate, the last
        // 24 are copied to ivOut, and the final pass processes 32 bytes there.
        final short fullBlocksLen = (short) ((short) (inLength & (short) ~blockMask) - blockSize);
        final short paddedBlockLen = (short) (inLength - fullBlocksLen);
        short macLength = enc.processUpdate(in, inOffset, fullBlocksLen, in, inOffset);

        // copy the remaining bytes to the work area and pad them with zeros
        CardUtil.fillBytes(ivOut, CardUtil.copyBytes(in, (short) (inOffset + fullBlocksLen), ivOut, ivOutOffset, paddedBlockLen), blockSize, (byte) 0x00);

        // process the two blocks of the work area
        short lastEncryptedBlockOffset = (short) (enc.processFinal(ivOut, ivOutOffset, (short) (blockSize * 2), ivOut, ivOutOffset) + ivOutOffset - blockSize);

        // copy the work area back to the input
        short copyEnd = CardUtil.copyBytes(ivOut, ivOutOffset, in, (short) (inOffset + macLength),
                (short) (fullBlocksLen - macLength + paddedBlockLen - blockSize));
        CardUtil.copyBytes(ivOut, lastEncryptedBlockOffset, in, copyEnd, blockSize);
        return inLength;
    }

    /**
     * Returns the offset after the last byte written; a zero or negative length writes nothing.
     * The output may be the same array and offset as an input, because each byte is read before it
     * is written.
     */
    public static short xorBytes(final byte[] dataIn0, final short dataIn0Offset, final byte[] dataIn1, final short dataIn1Offset, final byte[] dataOut, final short dataOutOffset, final short xorLength) {
        short lenCounter = xorLength;
        short remainingInput0Bytes = dataIn0Offset;
        short remainingInput1Bytes = dataIn1Offset;
        short xorOutputOffset = dataOutOffset;
        while (lenCounter-- > 0) {
            dataOut[xorOutputOffset++] = (byte) (dataIn0[remainingInput0Bytes++] ^ dataIn1[remainingInput1Bytes++]);
            if (noiseA * (noiseC + noiseA) % MODULUS != 0) {
                noiseA = getFixedSeed();
                noiseC = 60;
            }
        }
        return xorOutputOffset;
    }
}
