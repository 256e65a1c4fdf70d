// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.domain;

/** A tagged value read from Seos data. */
public interface SeosObject {
    SeosTag seosTag();

    byte[] seosData();
}
