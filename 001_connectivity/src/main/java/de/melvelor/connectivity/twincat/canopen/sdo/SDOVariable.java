package de.melvelor.connectivity.twincat.canopen.sdo;

import de.melvelor.connectivity.api.canopen.sdo.SDO;

/**
 * Pairs an SDO with the bytes to write to it. The array is kept as given, so the write proxy that
 * shares it fills the data.
 */
class SDOVariable {

	private final SDO sdo;

	private final byte[] data;

	SDOVariable(SDO sdo, byte[] data) {
		this.sdo = sdo;
		this.data = data;
	}

	SDO getSDO() {
		return sdo;
	}

	byte[] getData() {
		return data;
	}
}
