package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * Java byte matches the signed 8-bit SINT range exactly.
 */
public interface ReadableSInt {

	/**
	 * <code>IEC TYPE</code> SINT
	 * <br><code>TC2 TYPE</code> ADST_INT8
	 * <br><code>TC2 DATA_TYPE</code> ADST_INT8
	 * <br>Size in ADST_INT8: 8,
	 * <br>Range -128(-2^7) ≤ SINT ≤ 127 (2^7-1)
	 * <br>Java type is: byte
	 */
	byte getValue();
}
