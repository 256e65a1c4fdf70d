/*
 * Checks that the ATT fragmenter splits a message to fit the MTU and that its packets reassemble,
 * and how an end-of-transaction message is encoded. It also checks how a session channel answers a
 * reader's end of transaction; that case builds its collaborators as dynamic proxies that answer
 * according to return type.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ble.Device;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;

public class AttFragmenterTest {

    /**
     * Gives bytes 0, 1, 2 and so on, so any lost or reordered byte changes the array.
     */
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) i;
        return b;
    }

    @Test
    public void splitsAtTheMtuAndReassembles() {
        AttFragmenter fragmenter = new AttFragmenter();
        fragmenter.setMtu(23); // 20 bytes of ATT payload, 19 of data after the header
        byte[] message = bytes(50);
        List<AttPacket> packets = fragmenter.split(message);
        // With 19 data bytes in a packet, 50 bytes need 19 + 19 + 12: three packets, typed first,
        // middle and last.
        assertEquals(3, packets.size());
        assertEquals(AttPacket.PacketType.FIRST, packets.get(0).getType());
        assertEquals(AttPacket.PacketType.MIDDLE, packets.get(1).getType());
        assertEquals(AttPacket.PacketType.LAST, packets.get(2).getType());

        MessageSender sender = new MessageSender();
        for (AttPacket packet : packets) {
            byte[] air = packet.getPayload();
            assertTrue(air.length <= fragmenter.getAttPayloadSize());
            // The sender stays incomplete until the last packet has been enqueued.
            assertFalse(sender.isComplete());
            sender.enqueue(fragmenter.parsePacket(air));
        }
        assertTrue(sender.isComplete());
        assertArrayEquals(message, sender.pollChunk());

        // 19 bytes fill exactly one packet, so it is typed single; the same sender is reused once
        // its chunk has been polled.
        List<AttPacket> single = fragmenter.split(bytes(19));
        assertEquals(AttPacket.PacketType.SINGLE, single.get(0).getType());
        sender.enqueue(fragmenter.parsePacket(single.get(0).getPayload()));
        assertArrayEquals(bytes(19), sender.pollChunk());
    }

    @Test
    public void endOfTransactionIsAWritePacketWithItsMessageId() {
        AttFragmenter fragmenter = new AttFragmenter();
        RawMessage eot = new RawMessage(5);
        eot.setPayload(new byte[]{1, 2});
        AttPacket packet = fragmenter.parsePacket(fragmenter.encodeMessage(eot).get(0).getPayload());
        assertTrue(packet.isLast());
        // The message id 5 comes first, followed by the payload 1, 2.
        assertArrayEquals(new byte[]{5, 1, 2}, packet.getData());
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type) {
        // Ints come back as 1000, booleans are true only for isConnected, a ReaderChannel comes
        // back as another fake, byte arrays as 1, 2, and everything else as null.
        return (T) Proxy.newProxyInstance(AttFragmenterTest.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
                method.getReturnType() == int.class ? 1000
                        : method.getReturnType() == boolean.class ? method.getName().equals("isConnected")
                        : method.getReturnType() == ReaderChannel.class ? fake(ReaderChannel.class)
                        : method.getReturnType() == byte[].class ? new byte[] {1, 2} : null);
    }

    @Test
    public void readersEndOfTransactionIsAnsweredWithTheConfiguredPayload() {
        ReaderSessionChannel channel = new SessionFactory(false).createSession(fake(ConnectionConfig.class),
                fake(ReaderEventListener.class), fake(TaskScheduler.class), fake(ReaderChannelFactory.class));
        assertTrue(channel.connect(new Device("reader", "00:11:22:33:44:55")));
        // A reader's write packet with id 5 and no data stands for its end of transaction.
        channel.onDataReceived(new AttPacket(AttPacket.PacketType.WRITE, 5, new byte[0]).getPayload());
        assertTrue(channel.hasPendingApdus());
        // The answer carries id 1 and the data 5, 1, 2: the reader's id followed by the fake's
        // byte array, which serves as the configured payload.
        assertArrayEquals(new AttPacket(AttPacket.PacketType.WRITE, 1, new byte[] {5, 1, 2}).getPayload(), channel.readResponse());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAnMtuOutOfRange() {
        // An MTU one above MAX_MTU is rejected.
        new AttFragmenter().setMtu(AttFragmenter.MAX_MTU + 1);
    }
}
