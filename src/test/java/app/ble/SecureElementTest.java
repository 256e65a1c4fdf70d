/*
 * Covers three layers of the secure-element code: ApduCommandParser reading the fields of command
 * APDUs, DefaultApduChannel answering with status words that depend on the selected applet, and
 * SeosAccessManager closing its connection when a session fails to open. The connection in the
 * session test is a dynamic proxy that tracks whether it is open and whether select throws. The
 * last test expects the default connection to refuse select before it is opened, with
 * API_SESSION_CLOSED.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.lang.reflect.Proxy;

import org.junit.Test;

/** APDU parsing and the status words of the software secure element. */
public class SecureElementTest {

    @Test
    public void commandApduFieldsAreParsed() {
        // The reads consume the command in order: 0xA4 from the INS byte, then 4, then 3, the
        // count of the data bytes A00004 that readBytes returns, and finally 0 from the trailing
        // byte.
        ApduCommandParser select = new ApduCommandParser(HexUtils.toBytes("00A4040003A0000400"));
        assertEquals((byte) 0xA4, select.readStatus());
        assertEquals(4, select.readByte());
        assertEquals(3, select.readInt());
        assertArrayEquals(HexUtils.toBytes("A00004"), select.readBytes());
        assertEquals(0, select.readShort());
        // With only a four-byte header before it, the single byte 0x10 is what readShort returns.
        assertEquals(0x10, new ApduCommandParser(HexUtils.toBytes("80CA000010")).readShort());
        // A header with no length byte makes readBytes yield an empty array rather than fail.
        assertArrayEquals(new byte[0], new ApduCommandParser(HexUtils.toBytes("80CA0000")).readBytes());
    }

    @Test
    public void cardAnswersWithTheSelectedAppletsStatusWords() {
        DefaultApduChannel card = new DefaultApduChannel();
        byte[] aid = SeosConstants.getSeosAppletAid();
        // The applet is installed under the Seos AID first; selectApplet then returns the
        // installed Aid that is sent to.
        card.writeData(new Aid(aid, (short) 0, (byte) aid.length), (buffer, offset, length) -> ApduWriter.write(buffer, offset, length),
                new byte[] {0}, (short) 0, (byte) 1);
        Aid installed = card.selectApplet(aid, (short) 0, (byte) aid.length);
        // Sending to the selected applet answers 9000, the ISO 7816 success status.
        assertEquals("9000", HexUtils.toHex(card.send(installed).getData()));
        // With the applet selected, the command 80CA0000 answers 6D00, the ISO 7816 status for an
        // unsupported instruction.
        assertEquals("6D00", HexUtils.toHex(card.sendBytes(new ApduCommandParser(HexUtils.toBytes("80CA0000"))).getData()));
        card.flush();
        // After flush the same command answers 6999 instead of 6D00, so flush changes how the
        // channel responds.
        assertEquals("6999", HexUtils.toHex(card.sendBytes(new ApduCommandParser(HexUtils.toBytes("80CA0000"))).getData()));
    }

    @Test
    public void sessionThatFailsToOpenClosesTheConnection() {
        // One-element arrays let the proxy's lambda change and read these flags.
        boolean[] open = {false};
        boolean[] selectFails = {false};
        SecureElementConnection connection = (SecureElementConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SecureElementConnection.class}, (proxy, method, args) -> {
                    // Calls are dispatched by method name: open and close set the flag, select
                    // either succeeds or throws, and every other call answers FILE_NOT_FOUND.
                    switch (method.getName()) {
                        case "isConnectionOpen":
                            return open[0];
                        case "open":
                        case "close":
                            open[0] = method.getName().equals("open");
                            return null;
                        case "select":
                            if (selectFails[0]) {
                                throw new IOException("no answer");
                            }
                            return new ApduResult(StatusWord.NO_ERROR.toBytes());
                        default:
                            return new ApduResult(StatusWord.FILE_NOT_FOUND.toBytes());
                    }
                });
        SeosAccessManager manager = new SeosAccessManager(connection);
        try {
            // select succeeds but later commands get FILE_NOT_FOUND, so openSession is expected to
            // throw SessionException.
            manager.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
            fail("session without the Seos applet");
        } catch (SessionException expected) {
        }
        // The manager must have closed the connection after the failed session.
        assertFalse(connection.isConnectionOpen());
        selectFails[0] = true;
        try {
            // Now select throws IOException, which must reach the caller as
            // SecureElementConnectionException.
            manager.openReaderSession(new byte[] {1}, false);
            fail("reader session without an answer");
        } catch (SecureElementConnectionException expected) {
        }
        assertFalse(connection.isConnectionOpen());
    }

    @Test
    public void closedConnectionRefusesCommands() throws Exception {
        try {
            // The connection is never opened, so select is refused.
            SecureElementFactory.createDefaultConnection().select(SeosConstants.getSeosAppletAid());
            fail("select on a closed connection");
        } catch (ApiException e) {
            assertEquals(InternalErrorCode.API_SESSION_CLOSED, e.getErrorCode());
        }
    }
}
