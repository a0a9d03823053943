package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * Widened to short because Java byte is signed and stops at 127.
 */
public interface ReadableUSInt {

	/**
	 * <code>IEC TYPE</code> USINT
	 * <br><code>TC2 TYPE</code> ADST_UINT8
	 * <br><code>TC2 DATA_TYPE</code> ADST_UINT8
	 * <br>Size in ADST_UINT8: 8,
	 * <br>Range 0 ≤ USINT ≤ 255 (2^8-1)
	 * <br>Java type is: short
	 */
	short getValue();
}
