package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * Widened to int because 65535 exceeds short. ConvertInt.toUINT16 checks int input.
 */
public interface ReadableUInt {

	/**
	 * <code>IEC TYPE</code> UINT
	 * <br><code>TC2 TYPE</code> ADST_UINT16
	 * <br><code>TC2 DATA_TYPE</code> ADST_UINT16
	 * <br>Size in ADST_UINT16: 16,
	 * <br>Range 0 ≤ UINT ≤ 65535 (2^16-1)
	 * <br>Java type is: int
	 */
	int getValue();
}
