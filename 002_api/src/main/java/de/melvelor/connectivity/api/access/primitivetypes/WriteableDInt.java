package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * int matches DINT exactly, so every int value is in range.
 */
public interface WriteableDInt {

	/**
	 * <code>IEC TYPE</code> DINT
	 * <br><code>TC2 TYPE</code> ADST_INT32
	 * <br><code>TC2 DATA_TYPE</code> ADST_INT32
	 * <br>Size in ADST_INT32: 4,
	 * <br>Range -2147483648 (-2^31) ≤ DINT ≤ 2147483647 (2^31-1)
	 * <br>Java type is: int
	 */
	public void setValue(int value);
}
