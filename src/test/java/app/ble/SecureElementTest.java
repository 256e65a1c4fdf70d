package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosConstants;

import org.junit.Test;

/** APDU parsing and the status words of the software secure element. */
public class SecureElementTest {

    @Test
    public void commandApduFieldsAreParsed() {
        ApduCommandParser select = new ApduCommandParser(HexUtils.toBytes("00A4040003A0000400"));
        assertEquals((byte) 0xA4, select.readStatus());
        assertEquals(4, select.readByte());
        assertEquals(3, select.readInt());
        assertArrayEquals(HexUtils.toBytes("A00004"), select.readBytes());
        assertEquals(0, select.readShort());
        assertEquals(0x10, new ApduCommandParser(HexUtils.toBytes("80CA000010")).readShort());
        assertArrayEquals(new byte[0], new ApduCommandParser(HexUtils.toBytes("80CA0000")).readBytes());
    }

    @Test
    public void cardAnswersWithTheSelectedAppletsStatusWords() {
        DefaultApduChannel card = new DefaultApduChannel();
        byte[] aid = SeosConstants.getSeosAppletAid();
        card.writeData(new ByteArray(aid, (short) 0, (byte) aid.length), (buffer, offset, length) -> ApduWriter.write(buffer, offset, length),
                new byte[] {0}, (short) 0, (byte) 1);
        ByteArray installed = card.selectApplet(aid, (short) 0, (byte) aid.length);
        assertEquals("9000", HexUtils.toHex(card.send(installed).getData()));
        assertEquals("6D00", HexUtils.toHex(card.sendBytes(new ApduCommandParser(HexUtils.toBytes("80CA0000"))).getData()));
        card.flush();
        assertEquals("6999", HexUtils.toHex(card.sendBytes(new ApduCommandParser(HexUtils.toBytes("80CA0000"))).getData()));
    }

    @Test
    public void closedConnectionRefusesCommands() throws Exception {
        try {
            SecureElementFactory.createDefaultConnection().select(SeosConstants.getSeosAppletAid());
            fail("select on a closed connection");
        } catch (ApiException e) {
            assertEquals(InternalErrorCode.API_SESSION_CLOSED, e.getErrorCode());
        }
    }
}
