package app.ble;

import java.util.ArrayList;
import java.util.List;

public class AttPacketQueue {

    private List<AttPacket> items = new ArrayList<>();
    private int index;

    public boolean isAtEnd() {
        return index == items.size();
    }

    public void load(RawMessage rawMessage, AttFragmenter attFragmenter) {
        items = attFragmenter.encodeMessage(rawMessage);
        index = 0;
    }

    public void clear() {
        items = new ArrayList<>();
        index = 0;
    }

    public boolean hasPendingItems() {
        return index == 0 && !items.isEmpty();
    }

    public void setIndex(int i) {
        if (i >= items.size()) {
            throw new IllegalArgumentException(TextCipher.decodeSingleInterned("", ')', '\u0005'));
        }
        index = i;
    }

    public AttPacket next() {
        return items.get(index++);
    }

    public void loadBytes(byte[] key, AttFragmenter attFragmenter) {
        items = attFragmenter.split(key);
        index = 0;
    }

    public int getIndex() {
        return index;
    }

}
