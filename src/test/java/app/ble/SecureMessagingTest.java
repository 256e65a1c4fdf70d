/*
 * Tests DataObjectList parsing of tagged data objects and the CryptogramCodec checks used in
 * mutual authentication, with one fixed key pair. Cryptograms are built and verified with the same
 * KEYS and then broken on purpose: a flipped bit, a wrong R.ICC and a wrong counter must each be
 * rejected.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.assaabloy.seos.access.util.SeosException;

import org.junit.Test;

/** Secure-messaging data objects and the mutual-authentication cryptogram checks. */
public class SecureMessagingTest {
    private static final SymmetricKeyPair KEYS = new SymmetricKeyPair(
            new SymmetricKey(HexUtils.toBytes("000102030405060708090A0B0C0D0E0F")),
            new SymmetricKey(HexUtils.toBytes("0F0E0D0C0B0A09080706050403020100")));

    @Test
    public void dataObjectsParseInOrderSkippingUnknownTags() {
        // Tag-length-value input: 87 02 AABB, 99 02 9000, 01 02 0102, 8E 08 1122334455667788; only
        // the STATUS_WORD and MAC objects are kept.
        DataObjectList list = DataObjectList.fromBytes(HexUtils.toBytes("8702AABB9902900001020102" + "8E081122334455667788"));
        assertEquals("{STATUS_WORD=9000, MAC=1122334455667788}", list.toString());
        // Re-encoding drops the MAC and leaves only 99 02 9000.
        assertArrayEquals(HexUtils.toBytes("99029000"), list.encodeWithoutMac());
        assertNull(list.find(DataObjectList.DataTag.CRYPTOGRAM));
        try {
            // The MAC tag claims 8 bytes but only 3 follow.
            DataObjectList.fromBytes(HexUtils.toBytes("8E08112233"));
            fail("truncated object accepted");
        } catch (SeosException expected) {
        }
    }

    @Test
    public void cryptogramRoundTripAndTamper() {
        byte[] rIcc = CryptogramCodec.generateRandom8(true);
        byte[] rIfd = HexUtils.toBytes("0102030405060708");
        byte[] rapdu = CryptogramCodec.buildEncryptedCryptogram(KEYS, rIcc, rIfd, new byte[16]).toBytes();
        byte[] plain = CryptogramCodec.authenticateAndVerify(rapdu, KEYS, rIcc, rIfd);
        // The verified response yields 32 bytes of plaintext.
        assertEquals(32, plain.length);

        // Flipping one bit of the last byte must make decryptAuthResponse throw.
        rapdu[rapdu.length - 1] ^= 1;
        try {
            CryptogramCodec.decryptAuthResponse(rapdu, KEYS);
            fail("bad MAC accepted");
        } catch (SeosException expected) {
        }
        try {
            // rIfd is passed as the expected R.ICC, so the check against the random inside the
            // cryptogram fails.
            CryptogramCodec.authenticateAndVerify(CryptogramCodec.buildEncryptedCryptogram(KEYS, rIcc, rIfd, new byte[16]).toBytes(), KEYS, rIfd, rIfd);
            fail("wrong R.ICC accepted");
        } catch (SeosException expected) {
        }
    }

    @Test
    public void counterCryptogramNamesTheCounterItCarries() {
        byte[] fromCounter7 = CryptogramFactory.expected(KEYS, (short) 7).getCryptogram();
        // Verifying against the same counter, 7, passes without throwing.
        CryptogramCodec.verifyCryptogramWithCounter(KEYS, fromCounter7, (short) 7, "R.ICC");
        try {
            CryptogramCodec.verifyCryptogramWithCounter(KEYS, fromCounter7, (short) 8, "R.ICC");
            fail("stale counter accepted");
        } catch (InvalidCounterException e) {
            // The exception carries 7, the counter the cryptogram was made from, not the 8 that
            // was expected.
            assertEquals(7, e.getCounter());
        }
    }
}
