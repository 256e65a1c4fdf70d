/*
 * Holds one opening request a trigger produced: the reader to open and the opening type. It can be
 * built only through openReader, and action always returns OPEN_READER.
 */
package com.assaabloy.mobilekeys.api.ble;

/** An opening a trigger asks for: which reader, how. */
public class OpeningTriggerAction {
    public static final String OPEN_READER = "open reader";
    private final Reader reader;
    private final OpeningType openingType;

    private OpeningTriggerAction(Reader reader, OpeningType openingType) {
        this.reader = reader;
        this.openingType = openingType;
    }

    public static OpeningTriggerAction openReader(Reader reader, OpeningType openingType) {
        return new OpeningTriggerAction(reader, openingType);
    }

    public Reader reader() {
        return reader;
    }

    public OpeningType openingType() {
        return openingType;
    }

    public String action() {
        return OPEN_READER;
    }

    public String getReaderAddress() {
        // Throws NullPointerException if the action was built with a null reader.
        return reader.address();
    }
}
