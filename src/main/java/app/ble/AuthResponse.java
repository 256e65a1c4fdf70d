/*
 * Holds a mutual-authentication response as tag-to-value pairs in insertion order. parse reads TLV
 * objects from the bytes, getValue hands out copies, and toBytes writes each pair back as one tag
 * byte, a length and the value.
 */
package app.ble;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** A mutual-authentication response: tagged values, the cryptogram in the authentication template. */
public class AuthResponse {
    /** The dynamic authentication template of ISO 7816-4 GENERAL AUTHENTICATE. */
    public static final int TEMPLATE_TAG = 0x7C;

    private final Map<Integer, byte[]> values = new LinkedHashMap<>();

    public AuthResponse(int tag, byte[] value) {
        values.put(tag, value.clone());
    }

    private AuthResponse() {
    }

    public static AuthResponse parse(byte[] data) {
        AuthResponse response = new AuthResponse();
        SeosInputStream stream = new SeosInputStream(data);
        try {
            // The loop ends when readObject returns null; an I/O failure becomes a SeosException.
            for (SeosObject object; (object = stream.readObject()) != null; ) {
                // A repeated tag keeps its first position but its last value, as LinkedHashMap.put
                // does.
                response.values.put(object.seosTag().tag(), object.seosData());
            }
        } catch (IOException e) {
            throw new SeosException("Invalid authentication response", e);
        }
        return response;
    }

    public boolean hasTag(int tag) {
        return values.containsKey(tag);
    }

    public byte[] getValue(int tag) {
        // The tag must be present (see hasTag); the copy keeps callers from changing the stored
        // bytes.
        return values.get(tag).clone();
    }

    public byte[] toBytes() {
        FluentOutputStream out = new FluentOutputStream();
        for (Map.Entry<Integer, byte[]> entry : values.entrySet()) {
            out.write((byte) (int) entry.getKey()).writeLength(entry.getValue().length, 0).write(entry.getValue());
        }
        return out.toByteArray();
    }
}
