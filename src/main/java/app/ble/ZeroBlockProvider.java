/*
 * Supplies a key as a new 16-byte array on each getKey call, so callers never share one array.
 * reset does nothing.
 */
package app.ble;

public class ZeroBlockProvider extends KeyProvider {
	@Override
	public byte[] getKey() {
		if((phaseDivisor + phaseA ) * phaseDivisor % phaseB != phaseResult){
			phaseDivisor = 0;
			phaseResult = 86;
		}
		return new byte[16];
	}

	@Override
	public void reset() {
	}
	public static int phaseDivisor = 2;
	public static int phaseA = 1;
	public static int phaseB = 2;
	public static int phaseResult = 0;
}
