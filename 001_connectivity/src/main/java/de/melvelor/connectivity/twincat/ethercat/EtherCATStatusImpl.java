package de.melvelor.connectivity.twincat.ethercat;

import de.melvelor.connectivity.api.ethercat.EtherCATStatus;
import de.melvelor.connectivity.api.ethercat.EtherCATStatusDetails;

/**
 * Decodes the AL state bits of a slave or master: the low nibble is the state (1 INIT, 2 PRE_OP,
 * 3 BOOTSTRAP, 4 SAFE_OP, 8 OP), bit 0x10 the error flag. For example, 0x14 is SAVE_OP with error.
 */
public class EtherCATStatusImpl implements EtherCATStatus {

	private static final int STATE_MASK = 0x0F;
	private static final int ERROR_BIT = 0x10;

	private final EtherCATStatusDetails details;
	private final boolean error;

	public EtherCATStatusImpl(int bits) {
		this.details = EtherCATStatusDetails.getByIndex(bits & STATE_MASK);
		this.error = (bits & ERROR_BIT) != 0;
	}

	@Override
	public boolean isError() {
		return error;
	}

	@Override
	public EtherCATStatusDetails getDetails() {
		return details;
	}

	@Override
	public String toString() {
		return "{ details=" + details + " error=" + error + "}";
	}
}
