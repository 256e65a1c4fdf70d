package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import java.util.List;
import java.util.Set;

public interface ReaderInfo {

    int getBatteryLevel();

    String getSerialNumber();

    String getModel();

    boolean isLocked();

    Set<OpeningType> getOpeningTypes();

    long getTimestamp();

    int getMaxPayload();

    int getVersion();

    boolean isSupported();

    int getSessionCount();

    String getFirmwareVersion();

    int getLockCount();

    int getTimeout();

    List<Integer> getChannels();

    int getRetryCount();

    int getPriority();

    String getLabel();

    boolean isEnabled();

    String getManufacturer();

    boolean isPaired();

    int getMtu();

    String getDescription();

    boolean isActive();
}
