/*
 * Carries a reader together with whether it appeared, was updated or disappeared. Instances come
 * only from the three static factories, each of which fixes the kind, and both fields are final,
 * so an event never changes after it is built.
 */
package com.assaabloy.mobilekeys.api.ble;

/** A reader came into range, changed, or left it. */
public class ReaderVisibilityEvent {
    public enum Kind { APPEARED, UPDATED, DISAPPEARED }

    private final Reader reader;
    private final Kind kind;

    private ReaderVisibilityEvent(Reader reader, Kind kind) {
        this.reader = reader;
        this.kind = kind;
    }

    public static ReaderVisibilityEvent readerAppeared(Reader reader) {
        return new ReaderVisibilityEvent(reader, Kind.APPEARED);
    }

    public static ReaderVisibilityEvent readerUpdated(Reader reader) {
        return new ReaderVisibilityEvent(reader, Kind.UPDATED);
    }

    public static ReaderVisibilityEvent readerDisappeared(Reader reader) {
        return new ReaderVisibilityEvent(reader, Kind.DISAPPEARED);
    }

    public Reader getReader() {
        return reader;
    }

    public Kind getKind() {
        return kind;
    }
}
