package app.ble;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttFragmenter {

    public static final int MAX_MTU = 0x205;
    public static final int MIN_MTU = 23;
    public static final int ATT_HEADER_SIZE = 3;
    public static final int SINGLE_INDEX = 1;
    private int fragmentSize;
    private int attPayloadSize;
    private static final Logger LOG = LoggerFactory.getLogger(AttFragmenter.class);

    public AttFragmenter() {
        setMtu(MIN_MTU);
    }

    private List<byte[]> fragment(byte[] payload, int maxPayloadSize) {
        List<byte[]> fragmentedPackets = new ArrayList<>();
        ByteArrayInputStream payloadStream = new ByteArrayInputStream(payload);
        while (payloadStream.available() > 0) {
            byte[] packetBuffer = new byte[Math.min(maxPayloadSize, payloadStream.available())];

            int read = payloadStream.read(packetBuffer, 0, packetBuffer.length);
            if (read != packetBuffer.length) {
                throw new IllegalStateException(StringDecoder.decode("", '\u00fb', '\u0002'));
            }

            fragmentedPackets.add(packetBuffer);
        }
        return fragmentedPackets;
    }

    private static byte[] prepend(byte[] array, byte b) {
        if (array == null) {
            return new byte[]{b};
        }

        byte[] resultArray = new byte[array.length + 1];
        System.arraycopy(array, 0, resultArray, 1, array.length);
        resultArray[0] = b;
        return resultArray;
    }

    public AttPacket parsePacket(byte[] bytes) {
        if (bytes.length > attPayloadSize) {
            throw new IllegalArgumentException(StringDecoder.decode("", '/', '\u0003') + attPayloadSize + StringDecoder.decode("", '8', '\u0005') + bytes.length);
        }
        return new AttPacket(AttPacket.PacketType.fromByte(bytes[0]), (byte) (bytes[0] & 0x1f), bytes.length > 1 ? Arrays.copyOfRange(bytes, 1, bytes.length) : new byte[0]);
    }

    public List<AttPacket> encodeMessage(RawMessage message) {
        if (message.getPayload() != null && message.getPayload().length > fragmentSize) {
            throw new IllegalArgumentException(StringDecoder.decode("", '\u00fd', '\u0005') + fragmentSize + StringDecoder.decode("", '\u00fe', '\u0004') + message.getPayload().length);
        }

        return Collections.singletonList(new AttPacket(AttPacket.PacketType.WRITE, SINGLE_INDEX, prepend(message.getPayload(), message.getPrefix())));
    }

    public void setMtu(int mtu) {
        if (mtu < MIN_MTU || mtu > MAX_MTU) {
            throw new IllegalArgumentException(StringDecoder.decode("", ')', '\u0001') + mtu);
        }

        attPayloadSize = mtu - ATT_HEADER_SIZE;
        fragmentSize = attPayloadSize - 1;

        Integer.valueOf(fragmentSize);
    }

    /**
     * @return the attPayloadSize
     */
    public int getAttPayloadSize() {
        return attPayloadSize;
    }

    public List<AttPacket> split(byte[] encrypted) {
        List<AttPacket> fragments = new ArrayList<>();
        List<byte[]> byteFragments = fragment(encrypted, fragmentSize);

        final int fragmentCount = byteFragments.size();

        if (fragmentCount == 1) {
            fragments.add(new AttPacket(AttPacket.PacketType.SINGLE, 0, encrypted));
        } else {
            for (int j = 0; j < fragmentCount; j++) {
                AttPacket fragment = null;
                if (j == 0) {
                    fragment = new AttPacket(AttPacket.PacketType.FIRST, fragmentCount - 1, byteFragments.get(j));
                } else if (j != fragmentCount - 1) {
                    fragment = new AttPacket(AttPacket.PacketType.MIDDLE, fragmentCount - j - 1, byteFragments.get(j));
                } else {
                    fragment = new AttPacket(AttPacket.PacketType.LAST, 0, byteFragments.get(j));
                }

                fragments.add(fragment);
            }
        }
        return fragments;
    }
}
