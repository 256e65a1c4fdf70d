// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.domain;

/** What the Seos applet lists beside an ADF's identifier, kept as its raw bytes. */
public class Metadata {
    private final byte[] data;

    public Metadata(byte[] data) {
        this.data = data.clone();
    }
}
