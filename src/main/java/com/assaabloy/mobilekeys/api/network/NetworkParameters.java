package com.assaabloy.mobilekeys.api.network;

/** The settings of network openings. */
public interface NetworkParameters {
}
