// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.Algorithm;

/** The Seos applet's description of the endpoint: its id, algorithms, sizes and versions. */
public class EndpointParameters {
    private final String seosId;
    private final Algorithm hashAlgorithm;
    private final Algorithm encryptionAlgorithm;
    private final String allocatedFileSystemSize;
    private final String endpointAppVersion;
    private final String toolsVersion;
    private final String fileSystemVersion;

    public EndpointParameters(String seosId, Algorithm hashAlgorithm, Algorithm encryptionAlgorithm, String allocatedFileSystemSize,
                              String endpointAppVersion, String toolsVersion, String fileSystemVersion) {
        this.seosId = seosId;
        this.hashAlgorithm = hashAlgorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.allocatedFileSystemSize = allocatedFileSystemSize;
        this.endpointAppVersion = endpointAppVersion;
        this.toolsVersion = toolsVersion;
        this.fileSystemVersion = fileSystemVersion;
    }

    public String seosId() {
        return seosId;
    }

    public Algorithm hashAlgorithm() {
        return hashAlgorithm;
    }

    public Algorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String allocatedFileSystemSize() {
        return allocatedFileSystemSize;
    }

    public String endpointAppVersion() {
        return endpointAppVersion;
    }

    public String toolsVersion() {
        return toolsVersion;
    }

    public String fileSystemVersion() {
        return fileSystemVersion;
    }
}
