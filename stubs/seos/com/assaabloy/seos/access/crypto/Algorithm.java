// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.crypto;

/** The algorithms an endpoint names by number: the ciphers with their block size. */
public enum Algorithm {
    AES_128(9, 16);

    private final int algorithmId;
    private final int blockSize;

    Algorithm(int algorithmId, int blockSize) {
        this.algorithmId = algorithmId;
        this.blockSize = blockSize;
    }

    public int algorithmId() {
        return algorithmId;
    }

    public int blockSize() {
        return blockSize;
    }
}
