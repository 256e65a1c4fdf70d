// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.auth;

/** The privacy keyset of a Seos applet not personalized yet. */
public class GenesisPrivacyKeyset implements PrivacyKeyset {
}
