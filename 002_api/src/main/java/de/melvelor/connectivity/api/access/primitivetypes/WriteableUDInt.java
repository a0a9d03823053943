package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * long is wider than UDINT, so callers must stay within 0 to 4294967295.
 */
public interface WriteableUDInt {

	/**
	 * <code>IEC TYPE</code> UDINT
	 * <br><code>TC2 TYPE</code> ADST_UINT32
	 * <br><code>TC2 DATA_TYPE</code> ADST_UINT32
	 * <br>Size in ADST_UINT32: 32,
	 * <br>Range 0 ≤ UDINT ≤ 4294967295 (2^32-1)
	 * <br>Java type is: long
	 */
	public void setValue(long value);
}
