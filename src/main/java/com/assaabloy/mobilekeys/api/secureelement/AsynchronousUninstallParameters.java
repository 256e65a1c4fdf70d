package com.assaabloy.mobilekeys.api.secureelement;

/** Options of an uninstall; none are read so far. */
public class AsynchronousUninstallParameters {
}
