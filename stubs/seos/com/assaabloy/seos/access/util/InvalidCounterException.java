// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.util;

/** A cryptogram carried a counter other than the one expected; holds the counter it carried. */
public class InvalidCounterException extends SeosException {
    private final short counter;

    public InvalidCounterException(short counter) {
        super("Invalid counter " + counter);
        this.counter = counter;
    }

    public short getCounter() {
        return counter;
    }
}
