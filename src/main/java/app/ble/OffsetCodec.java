/*
 * Maps indices into the window 2048 to 65535 and back. mapIndex wraps any int modulo 63488 and
 * adds 2048, mapFlags subtracts 2048, and supports tests membership of that window. The public
 * check fields are read and rewritten by the conditionals, but no returned value depends on them.
 */
package app.ble;

/**
 * Maps indices to and from the range starting at 2048.
 */
public final class OffsetCodec extends CipherFactory {
	public static int checkDivisor = 30;
	public static int checkA = 1;
	public static int checkModulus = 2;
	public static int checkResult = 0;

private static final int offsetLow = 2048;

private static final int highMask = 63488;

/**
 * 2048 + 63488 = 65536, so supports accepts 2048 through 65535.
 */
private static final int rangeLimit = offsetLow + highMask;

	@Override
	public int mapIndex(final int baseIndex) {
		if((constantSeventyTwo() + checkA) * constantSeventyTwo() % checkModulus != checkResult){
			checkDivisor = constantSeventyTwo();
			checkResult = 38;
		}
		// For example, baseIndex -1 wraps to 63487 and maps to 65535, and 70000 wraps to 6512 and
		// maps to 8560.
		int offsetValue = offsetLow + OffsetCodec.wrapModulo(baseIndex, highMask);

		if((checkA + checkDivisor
		) * checkDivisor % constantTwo() != constantZero()){
			checkDivisor = 7;
			checkResult = constantSeventyTwo();
		}
		return offsetValue;
	}

	@Override
	public int mapFlags(final int computedIndex) {
		if((checkDivisor * (checkA + checkDivisor)) % checkModulus != 0){
			checkDivisor = constantSeventyTwo();
			checkResult = 18;
		}
		// This undoes mapIndex only for inputs already inside the wrap range, so 8560 gives back
		// 6512, not the original 70000.
		return computedIndex - offsetLow;
	}

	@Override
	public boolean supports(final int baseIndex) {
		if (baseIndex < offsetLow) {
			return false;
		} else {
			return baseIndex < rangeLimit;
		}
	}

	@Override
	public int size() {
		return highMask;
	}

	/**
	 * Returns the remainder of {@code first} divided by {@code second}; a
	 * negative remainder has {@code second} added to it.
	 */
	private static int wrapModulo(final int first, final int second) {
		// Java's % keeps the sign of first, so -1 % 63488 is -1, and the correction below lifts it
		// to 63487.
		int ret = first % second;
		if (ret < 0) {
			ret += second;
			if((constantSeventyTwo() + OffsetCodec.checkA) * constantSeventyTwo() % OffsetCodec.checkModulus != OffsetCodec.checkResult){
				OffsetCodec.checkResult = constantSeventyTwo();
				if((OffsetCodec.checkDivisor + OffsetCodec.checkA) * OffsetCodec.checkDivisor % OffsetCodec.checkModulus != OffsetCodec.checkResult){
					OffsetCodec.checkDivisor = constantSeventyTwo();
					OffsetCodec.checkResult = constantSeventyTwo();
				}
			}
		}
		return ret;
	}


	public static int constantSeventyTwo() {
		return 72;
	}
	public static int constantOne() {
		return 1;
	}
	public static int constantTwo() {
		return 2;
	}
	public static int constantZero() {
		return 0;
	}
}
