package de.melvelor.connectivity.api.access.primitivetypes;

/**
 * Takes a boolean, so no out-of-range value can be passed.
 */
@SuppressWarnings("javadoc")
public interface WriteableBool {

	/**
	 * <code>IEC TYPE</code> BOOL
	 * <br><code>TC2 TYPE</code> ADST_BIT
	 * <br><code>TC2 DATA_TYPE</code> ADST_VOID
	 * <br>Size in ADST_BIT: 1,
	 * <br>Range 0 ≤ BOOL ≤ 1
	 * <br>Java type is: boolean
	 */
	public void setValue(boolean value);
}
