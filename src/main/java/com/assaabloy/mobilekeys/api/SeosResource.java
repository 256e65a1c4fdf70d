package com.assaabloy.mobilekeys.api;

/** Data read from the Seos applet on demand. */
public interface SeosResource {
    byte[] read();
}
