package com.assaabloy.mobilekeys.api.ble;

/** A rule that decides when a reader in range is opened. */
public interface OpeningTrigger {
}
