// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.commands;

/** Builds the session commands the SDK runs. */
public final class Commands {
    private Commands() {
    }

    public static Command getSeosObject(SeosObjects object) {
        return () -> "GET " + object.name();
    }

    public static Command listAdf(boolean withMetadata, boolean onlyPhase3) {
        return () -> "LIST ADF";
    }
}
