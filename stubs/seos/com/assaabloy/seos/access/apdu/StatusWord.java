// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had: ISO 7816 status words.
package com.assaabloy.seos.access.apdu;

/** The ISO 7816-4 status words the SDK tells apart; any other word is UNKNOWN. */
public enum StatusWord {
    NO_ERROR(0x9000),
    WRONG_LENGTH(0x6700),
    FILE_NOT_FOUND(0x6A82),
    UNKNOWN(0x6F00);

    private final int value;

    StatusWord(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public byte[] toBytes() {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    public static StatusWord fromValue(int value) {
        for (StatusWord word : values()) {
            if (word.value == value) {
                return word;
            }
        }
        return UNKNOWN;
    }
}
