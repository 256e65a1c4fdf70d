// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.commands;

/** A command run in a Seos session. */
public interface Command {
    String name();
}
