/*
 * Pairs a one-byte tag with a payload. The payload passes through ArrayUtils.copy both when stored
 * and when returned.
 */
package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

public class KeyBlock {


    private final byte tag;
    private final byte[] payload;

    public KeyBlock(byte tag, byte[] payload) {
        this.tag = tag;
        this.payload = ArrayUtils.copy(payload);
    }

    public byte[] getPayload() {
        return ArrayUtils.copy(payload);
    }

    public byte getTag() {
        return tag;
    }
}
