// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.domain;

import java.util.Arrays;

/** The object identifier naming an ADF (a key) on the Seos applet, as its encoded bytes. */
public class Oid {
    private final byte[] oid;

    public Oid(byte[] oid) {
        this.oid = oid.clone();
    }

    public byte[] oid() {
        return oid.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Oid && Arrays.equals(oid, ((Oid) other).oid);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(oid);
    }
}
