/*
 * Index group and offset arithmetic used to address SDO entries through CoE over ADS.
 */
package de.melvelor.connectivity.twincat.canopen;

public final class CoEConstants {

	public static final long COMPLETE_ACCESS_ID = 0x101; // Subindex for complete access 
	
	public static final long INDEX_OFFSET_FACTOR = 0x10000; 
	
	public static final long INDEX_GROUP_SDO = 0xF302;
		
}
