package com.assaabloy.mobilekeys.api.ble;

import java.util.List;

/** The central side's scan: the readers it sees and the openings asked of them. */
public interface BleScanner {
    void open(Reader reader, OpeningType openingType);

    void openNetwork(Reader reader, OpeningType openingType, boolean failoverToBle);

    List<Reader> listReaders();

    ScanConfiguration getScanConfiguration();

    ReaderConnectionListener getReaderConnectionListener();
}
