// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access;

import java.util.Arrays;

/** Which ADF a session selects: none (the empty Seos applet) or one by its OID. */
public final class Select {
    private final byte[] oid;

    private Select(byte[] oid) {
        this.oid = oid;
    }

    public static Select selectEmptySeos() {
        return new Select(null);
    }

    public static Select extendedSelectAdf(byte[] oid) {
        return new Select(Arrays.copyOf(oid, oid.length));
    }

    /** The selected ADF's OID, or null for the empty selection. */
    public byte[] oid() {
        return oid == null ? null : oid.clone();
    }
}
