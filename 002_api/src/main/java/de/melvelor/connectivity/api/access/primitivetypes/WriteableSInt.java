package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * byte matches SINT exactly, so every value passed is in range.
 */
public interface WriteableSInt {

	/**
	 * <code>IEC TYPE</code> SINT
	 * <br><code>TC2 TYPE</code> ADST_INT8
	 * <br><code>TC2 DATA_TYPE</code> ADST_INT8
	 * <br>Size in ADST_INT8: 8,
	 * <br>Range -128(-2^7) ≤ SINT ≤ 127 (2^7-1)
	 * <br>Java type is: byte
	 */
	public void setValue(byte value);
}
