/*
 * Holds one reader sighting as fixed values: signal strengths, last scan time, movement and a
 * scan-history snapshot, which the Reader overrides return unchanged.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ReaderSighting extends Reader {

	private final int rssiValue;
	private final int rawRssiValue;
	private final long lastScanTime;
	private final Movement movementValue;
	private final Collection<Long> history;
	
	public ReaderSighting(final int rssi, final int rawRssi, final long lastScanTime, final String address, final String serviceData, final DeviceInfo deviceInfo, final Movement movementValue, final Collection<Long> history){
		super(address, serviceData, deviceInfo);
		this.rssiValue = rssi;
		this.rawRssiValue = rawRssi;
		this.lastScanTime = lastScanTime;
		this.movementValue = movementValue;
		
		// Copying before wrapping means later changes to the caller's collection do not show here,
		// and callers of scanHistory cannot modify it. A null history throws here.
		final ArrayList<Long> buf = new ArrayList<Long>(history);
		this.history = Collections.unmodifiableCollection(buf);
	}

	@Override
	public int rssi(){
		return rssiValue;
	}

	@Override
	public int rawRssi(){
		return rawRssiValue;
	}
	@Override
	public long lastScanTimeStamp(){
		return lastScanTime;
	}
	@Override
	public Movement getMovement() {
		return movementValue;
	}
	@Override
	public Collection<Long> scanHistory(){
		return this.history;
	}
}
