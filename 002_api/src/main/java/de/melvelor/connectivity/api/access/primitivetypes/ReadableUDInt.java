package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * Widened to long because values above 2147483647 do not fit an int.
 */
public interface ReadableUDInt {

	/**
	 * <code>IEC TYPE</code> UDINT
	 * <br><code>TC2 TYPE</code> ADST_UINT32
	 * <br><code>TC2 DATA_TYPE</code> ADST_UINT32
	 * <br>Size in ADST_UINT32: 32,
	 * <br>Range 0 ≤ UDINT ≤ 4294967295 (2^32-1)
	 * <br>Java type is: long
	 */
	long getValue();
}
