package de.melvelor.connectivity.api.canopen.sdo;

/**
 * Represents an object for transferring the data of the SDO into the program. It is a marker interface.
 */
public interface SDOTransferObject {

	/* no implementation required */
}
