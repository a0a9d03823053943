package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * Java int has exactly the signed 32-bit DINT range.
 */
public interface ReadableDInt {

	/**
	 * <code>IEC TYPE</code> DINT
	 * <br><code>TC2 TYPE</code> ADST_INT32
	 * <br><code>TC2 DATA_TYPE</code> ADST_INT32
	 * <br>Size in ADST_INT32: 4,
	 * <br>Range -2147483648 (-2^31) ≤ DINT ≤ 2147483647 (2^31-1)
	 * <br>Java type is: int
	 */
	int getValue();
}
