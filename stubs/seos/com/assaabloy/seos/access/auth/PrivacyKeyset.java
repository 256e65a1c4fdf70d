// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.auth;

/** The keyset that protects a session's selection from eavesdroppers. */
public interface PrivacyKeyset {
}
