// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.domain;

/** The number of a key within an ADF's keyset. */
public enum KeyNumber { KEY_0 }
