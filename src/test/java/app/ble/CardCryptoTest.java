/*
 * Tests the card runtime's crypto and TLV code against known answers. It covers block ciphers
 * against fixed vectors and round trips, the IV checks of each mode, a CBC-MAC, an ECDSA sign and
 * verify, two checksums, and BER tag and length encoding. The key helper builds keys from hex, and
 * run drives a cipher through a single processFinal call.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.junit.Test;

/** The card runtime's block cipher modes and paddings, and its BER-TLV tags and lengths. */
public class CardCryptoTest {
    /**
     * Direction arguments given to the cipher inits.
     */
    private static final byte ENCRYPT = 2;
    private static final byte DECRYPT = 1;

    private static SymmetricKey key(byte type, String hex) {
        byte[] bytes = HexUtils.toBytes(hex);
        // The key length in bits is the byte count times 8, so 32 hex digits give 16 bytes and a
        // 128-bit key.
        SymmetricKey key = new SymmetricKey(type, (short) (bytes.length * 8));
        key.writeBlock(bytes, (short) 0);
        return key;
    }

    private static byte[] run(BcBlockCipher cipher, byte[] in) {
        // 16 spare bytes leave room for padding to lengthen the output; the result is cut to the
        // length processFinal reports.
        byte[] out = new byte[in.length + 16];
        short length = cipher.processFinal(in, (short) 0, (short) in.length, out, (short) 0);
        return java.util.Arrays.copyOf(out, length);
    }

    @Test
    public void aesCbcMatchesTheStandardVectorAndModesCheckTheirIv() {
        SymmetricKey aes = key((byte) 13, "2B7E151628AED2A6ABF7158809CF4F3C");
        byte[] iv = HexUtils.toBytes("000102030405060708090A0B0C0D0E0F");
        BcBlockCipher cbc = new BcBlockCipher((byte) 13);
        cbc.startCipher(aes, ENCRYPT, iv, (short) 0, (short) 16);
        // One 16-byte block goes in and one block comes out, compared with the standard vector the
        // test name refers to.
        assertEquals("7649ABAC8119B246CEE98E9B12E9197D", HexUtils.toHex(run(cbc, HexUtils.toBytes("6BC1BEE22E409F96E93D7E117393172A"))));

        // Modes 8 and 14 refuse an IV with a ResponseException.
        for (byte mode : new byte[] {8, 14}) {
            try {
                new BcBlockCipher(mode).startCipher(aes, ENCRYPT, iv, (short) 0, (short) 16);
                fail("mode " + mode + " accepted");
            } catch (ResponseException expected) {
            }
        }
        try {
            // processFinal with no init at all fails with reason 4.
            new BcBlockCipher((byte) 13).processFinal(iv, (short) 0, (short) 16, new byte[16], (short) 0);
            fail("cipher used before its key");
        } catch (ResponseException e) {
            assertEquals(4, e.getReason());
        }
    }

    @Test
    public void aes192KeyFromTheFactoryMatchesTheStandardVector() {
        // A 192-bit key from the factory takes 24 bytes, and initWithKey gives no IV.
        SymmetricKey aes = (SymmetricKey) KeyBuilder.buildKey((byte) 15, (short) 192, false);
        aes.writeBlock(HexUtils.toBytes("000102030405060708090A0B0C0D0E0F1011121314151617"), (short) 0);
        BcBlockCipher cbc = new BcBlockCipher((byte) 13);
        cbc.initWithKey(aes, ENCRYPT);
        assertEquals("DDA97CA4864CDFE06EAF70A0EC0D7191", HexUtils.toHex(run(cbc, HexUtils.toBytes("00112233445566778899AABBCCDDEEFF"))));
    }

    @Test
    public void paddedDesModesRoundTrip() {
        SymmetricKey des = key((byte) 3, "0123456789ABCDEFFEDCBA9876543210");
        byte[] iv = new byte[8];
        byte[] plain = "eleven byte".getBytes();
        // Modes 3 and 4 take an IV through startCipher, while 7 and 8 start from the key alone,
        // which matches mode 8 refusing an IV above.
        for (byte mode : new byte[] {3, 4, 7, 8}) {
            BcBlockCipher enc = new BcBlockCipher(mode);
            BcBlockCipher dec = new BcBlockCipher(mode);
            if (mode <= 4) {
                enc.startCipher(des, ENCRYPT, iv, (short) 0, (short) 8);
                dec.startCipher(des, DECRYPT, iv, (short) 0, (short) 8);
            } else {
                enc.initWithKey(des, ENCRYPT);
                dec.initWithKey(des, DECRYPT);
            }
            byte[] sealed = run(enc, plain);
            // In every mode the 11-byte text pads to two 8-byte blocks, 16 bytes, and decryption
            // strips it back to 11.
            assertEquals(16, sealed.length);
            assertArrayEquals("mode " + mode, plain, run(dec, sealed));
        }
    }

    @Test
    public void cbcMacMatchesTheAesVectorAndVerifies() {
        SymmetricKey aes = key((byte) 15, "000102030405060708090A0B0C0D0E0F");
        Signature mac = Signature.create((byte) 18, false);
        // With one block and no IV, the MAC equals that block's plain AES encryption.
        mac.initNoIv(aes, (byte) 1);
        byte[] block = HexUtils.toBytes("00112233445566778899AABBCCDDEEFF");
        byte[] out = new byte[16];
        assertEquals(16, mac.doFinal(block, (short) 0, (short) 16, out, (short) 0));
        assertEquals("69C4E0D86A7B0430D8CDB78070B4C55A", HexUtils.toHex(out));
        assertTrue(mac.verify(block, (short) 0, (short) 16, out, (short) 0, (short) 16));
        // After init with an explicit all-zero IV the same MAC still verifies, so giving no IV
        // acts as a zero IV.
        mac.init(aes, (byte) 1, new byte[16], (short) 0, (short) 16);
        assertTrue(mac.verify(block, (short) 0, (short) 16, out, (short) 0, (short) 16));
        // Flipping one bit of the data makes verification fail.
        block[0] ^= 1;
        assertFalse(mac.verify(block, (short) 0, (short) 16, out, (short) 0, (short) 16));
    }

    @Test
    public void ecdsaSignsWithAGeneratedPair() {
        KeyPair pair = new KeyPair(KeyPair.ALG_EC_FP, (short) 192);
        pair.open();
        byte[] data = "door".getBytes();
        // 64 bytes leave room for the signature; doFinal returns its real length, which verify is
        // then given.
        byte[] signature = new byte[64];
        Signature signer = Signature.create((byte) 17, false);
        signer.initNoIv(pair.getPrivate(), (byte) 1);
        short length = signer.doFinal(data, (short) 0, (short) 4, signature, (short) 0);
        Signature verifier = Signature.create((byte) 17, false);
        verifier.initNoIv(pair.getPublic(), (byte) 2);
        assertTrue(verifier.verify(data, (short) 0, (short) 4, signature, (short) 0, length));
        data[0] ^= 1;
        // The verifier is initialized again before the check on the altered data.
        verifier.initNoIv(pair.getPublic(), (byte) 2);
        assertFalse(verifier.verify(data, (short) 0, (short) 4, signature, (short) 0, length));
    }

    @Test
    public void checksumsMatchTheirCheckValues() {
        // The nine ASCII digits are the usual check input for checksums.
        byte[] check = "123456789".getBytes();
        byte[] out = new byte[4];
        Checksum crc32 = Checksum.create((byte) 2, false);
        crc32.init(HexUtils.toBytes("FFFFFFFF"), (short) 0, (short) 4);
        crc32.doFinal(check, (short) 0, (short) 9, out, (short) 0);
        assertEquals("FC891918", HexUtils.toHex(out));
        Checksum crc16 = Checksum.create((byte) 1, false);
        // The 16-bit checksum writes 2 bytes and needs no init here.
        assertEquals(2, crc16.doFinal(check, (short) 0, (short) 9, out, (short) 0));
        assertEquals("6E90", HexUtils.toHex(java.util.Arrays.copyOf(out, 2)));
    }

    @Test
    public void berTagsAndLengths() {
        byte[] out = new byte[8];
        // 300 is 0x012C, above 127, so it takes the long form 82 01 2C after the two tag bytes: a
        // 5-byte header.
        assertEquals(5, BerTlvCodec.writeBerLength(out, (short) 0, (short) 0x5F20, (short) 300));
        assertEquals("5F2082012C", HexUtils.toHex(java.util.Arrays.copyOf(out, 5)));
        assertEquals(0x5F20, BerTlvCodec.readBerTag(out, (short) 0));
        assertEquals(300, BerTlvCodec.readBerLength(out, (short) 0));
        // The total is header plus value, 5 + 300 = 305; berValueEnd returns 5, the size of the
        // header here.
        assertEquals(305, BerTlvCodec.tlvTotalLength(out, (short) 0));
        assertEquals(5, BerTlvCodec.berValueEnd(out, (short) 0));

        // 200 is 0xC8, above 127 but below 256, so a single length byte follows 81, giving 7C 81
        // C8.
        assertEquals(3, BerTlvCodec.writeBerLength(out, (short) 0, (short) 0x7C, (short) 200));
        assertEquals("7C81C8", HexUtils.toHex(java.util.Arrays.copyOf(out, 3)));
        assertEquals(200, BerTlvCodec.readBerLength(out, (short) 0));
        // 0x7C has the constructed bit 0x20 set in its first byte, while 0x5F, the first byte of
        // 0x5F20, does not.
        assertTrue(BerTlvCodec.isConstructedTag((short) 0x7C));
        assertFalse(BerTlvCodec.isConstructedTag((short) 0x5F20));
        try {
            // Length byte 84 announces four length bytes, more than the two the codec reads, so it
            // throws.
            BerTlvCodec.readBerLength(HexUtils.toBytes("8584010000020000"), (short) 0);
            fail("length over two bytes accepted");
        } catch (ProtocolException expected) {
        }
    }
}
