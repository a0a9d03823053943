package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * short admits negatives and values above 255, so callers must keep 0 to 255.
 */
public interface WriteableUSInt {

	/**
	 * <code>IEC TYPE</code> USINT
	 * <br><code>TC2 TYPE</code> ADST_UINT8
	 * <br><code>TC2 DATA_TYPE</code> ADST_UINT8
	 * <br>Size in ADST_UINT8: 8,
	 * <br>Range 0 ≤ USINT ≤ 255 (2^8-1)
	 * <br>Java type is: short
	 */
	public void setValue(short value);
}
