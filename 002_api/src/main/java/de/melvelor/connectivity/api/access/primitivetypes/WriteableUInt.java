package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * int is wider than UINT, so callers must keep 0 to 65535, for example via ConvertInt.toUINT16.
 */
public interface WriteableUInt {

	/**
	 * <code>IEC TYPE</code> UINT
	 * <br><code>TC2 TYPE</code> ADST_UINT16
	 * <br><code>TC2 DATA_TYPE</code> ADST_UINT16
	 * <br>Size in ADST_UINT16: 16,
	 * <br>Range 0 ≤ UINT ≤ 65535 (2^16-1)
	 * <br>Java type is: int
	 */
	public void setValue(int value);
}
