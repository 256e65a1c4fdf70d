/*
 * Holds an ordered list of secure-messaging data objects and converts it to and from bytes; each
 * object is a one-byte tag from DataTag plus its data. fromBytes parses a byte stream of SEOS
 * objects into the list and keeps only tags that DataTag knows. encode and encodeWithoutMac write
 * the items back in insertion order by concatenating each item's own encoding.
 */
package app.ble;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DataObjectList {

    /**
     * Insertion order is kept and duplicates are allowed; both encoders and find walk the list
     * front to back.
     */
    private final List<SmDataObject> items = new ArrayList<SmDataObject>();

    public enum DataTag {

        CRYPTOGRAM((byte) 0x85), LENGTH_EXPECTED((byte) 0x97), MAC((byte) 0x8E), STATUS_WORD((byte) 0x99), ALGORITHM_INFO((byte) 0xCD);

        private final byte value;

        private DataTag(final byte tagValue) {
            value = tagValue;
        }

        public final byte getValue() {
            return value;
        }

        public static DataTag fromName(final String name) {
            return Enum.valueOf(DataTag.class, name);
        }

        /**
         * Linear search over the five constants. An unknown byte such as 0x00 throws
         * EnumConstantNotPresentException carrying the byte as hex, and addObject relies on that
         * exception to skip the object.
         */
        public static DataTag fromValue(final byte seosValue) {
            for (final DataTag tag : DataTag.values()) {
                if (tag.value == seosValue) {
                    return tag;
                }
            }

            throw new EnumConstantNotPresentException(DataTag.class, HexUtils.toHex(seosValue));
        }
    }

    public DataObjectList(final List<SmDataObject> items) {
        this.items.addAll(items);
    }

    public DataObjectList(final SmDataObject... items) {
        this(Arrays.asList(items));
    }

    private static List<SmDataObject> parseList(final byte[] seosData) {
        final List<SmDataObject> list = new ArrayList<SmDataObject>();

        final SeosInputStream stream = new SeosInputStream(seosData);
        try {
            SeosObject object;
            // Reads until readObject returns null, which is taken as the end of the data.
            while ((object = stream.readObject()) != null) {
                addObject(list, object);
            }

            return list;
        }
        catch (final IOException e) {
            // An IOException from the stream is rethrown as SeosException carrying the whole input
            // in hex, so nothing parsed so far is returned.
            throw new SeosException("Failed to read tag list from stream, data: " + HexUtils.toHex(seosData), e);
        }
    }

    private static void addObject(final List<SmDataObject> list, final SeosObject object) {
        try {
            // The SEOS tag is cast to byte before lookup. An object with an unsupported tag is
            // dropped silently, so fromBytes never fails because of it.
            list.add(new SmDataObject(DataTag.fromValue((byte) object.seosTag().tag()), object.seosData()));
        }
        catch (final EnumConstantNotPresentException e) {
            // ignore unsupported SEOS object tags
        }
    }

    public static DataObjectList fromBytes(final byte[] data) {
        return new DataObjectList(parseList(data));
    }

    /**
     * Encodes all the data objects in this list (except for MAC) into bytes.
     */
    public byte[] encodeWithoutMac() {
        final FluentOutputStream stream = new FluentOutputStream();
        for (final SmDataObject item : items) {
            if (item.getTag() != DataTag.MAC) {
                stream.write(item.encode());
            }
        }

        return stream.toByteArray();
    }

    /**
     * Returns the first item with the tag, or null when none matches.
     */
    public SmDataObject find(final DataTag tag) {
        for (final SmDataObject dataObject : items) {
            if (dataObject.getTag() == tag) {
                return dataObject;
            }
        }
        return null;
    }

    public byte[] encode() {
        final FluentOutputStream stream = new FluentOutputStream();
        // Unlike encodeWithoutMac, this also writes MAC items.
        for (final SmDataObject dataObject : items) {
            stream.write(dataObject.encode());
        }
        return stream.toByteArray();
    }

    public void add(final SmDataObject item) {
        items.add(item);
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        for (final Iterator<SmDataObject> it = items.iterator(); it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
