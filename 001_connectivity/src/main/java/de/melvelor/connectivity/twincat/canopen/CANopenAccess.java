package de.melvelor.connectivity.twincat.canopen;

/**
 * Chooses whether SDOs are addressed through the CoE index group or directly.
 */
public enum CANopenAccess {
	CoE, // SDO access via CoE index group
	DIRECT  	// direct SDO access
}
