package com.assaabloy.mobilekeys.api.ble.util;

import java.util.UUID;

/** A reader's GATT service UUID and the UUID of the characteristic the SDK talks through. */
public class UuidPair {
    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    /**
     * Neither UUID is checked for null; both are kept as given.
     */
    public UuidPair(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }
}
