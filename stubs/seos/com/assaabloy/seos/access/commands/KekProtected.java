// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.commands;

/** Data that travels wrapped under a key-encryption key. */
public interface KekProtected {
}
