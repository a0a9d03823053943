package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * short matches INT exactly. Narrow an int first with ConvertInt.toINT16.
 */
public interface WriteableInt {

	/**
	 * <code>IEC TYPE</code> INT
	 * <br><code>TC2 TYPE</code> ADST_INT16
	 * <br><code>TC2 DATA_TYPE</code> ADST_INT16
	 * <br>Size in ADST_INT16: 16,
	 * <br>Range -32768(-2^15) ≤ INT ≤ 32767 (2^15-1)
	 * <br>Java type is: short
	 */
	public void setValue(short value);
}
