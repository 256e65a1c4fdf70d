package app.ble;

import java.io.ByteArrayOutputStream;

/** Reassembles one message from its SINGLE, or FIRST, MIDDLE... and LAST packets. */
public class MessageSender {

    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    private boolean complete;

    public void enqueue(AttPacket packet) {
        AttPacket.PacketType type = packet.getType();
        // A SINGLE or FIRST packet, or any packet after a finished message, starts a new message
        // and drops bytes not yet polled.
        if (complete || type == AttPacket.PacketType.SINGLE || type == AttPacket.PacketType.FIRST) {
            reset();
        }
        message.write(packet.getData(), 0, packet.getData().length);
        // FIRST and MIDDLE leave the message incomplete until LAST arrives.
        complete = type == AttPacket.PacketType.SINGLE || type == AttPacket.PacketType.LAST;
    }

    public boolean isComplete() {
        return complete;
    }

    /** The reassembled message; the sender is empty afterwards. */
    public byte[] pollChunk() {
        byte[] bytes = message.toByteArray();
        reset();
        return bytes;
    }

    public void reset() {
        message.reset();
        complete = false;
    }
}
