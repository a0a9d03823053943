package de.melvelor.connectivity.twincat.ethercat;

import de.melvelor.connectivity.api.ethercat.LinkStatusError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Convert bitwise coded slave link status to a list of:
 * <ul>
 *   <li> slave physical ETHERCAT ports (port: LinkStatusError.Port)
 *   <li> occurred problems at the ports (status: LinkStatusError.Status)
 * </ul>
 *
 */
public class ErrorLinkStatusImpl implements LinkStatusError {
	
	/** 
	 * Description of the evaluated bits
	 * Bit #0    - 0x01 - no appropriate slave was found on physical port (not present) 
	 * Bit #1    - 0x02 - communication problem  
	 * Bit #2    - 0x04 - link of one open port closed  
	 * Bit #3    - 0x08 - only one opened link on non-end slave 
	 * Bit #4    - 0x10 - port A (physical port 0) status errors occurred 
	 * Bit #5    - 0x20 - port B (physical port 1) status errors occurred
	 * Bit #6    - 0x40 - port C (physical port 2) status errors occurred 
	 * Bit #7    - 0x80 - port D (physical port 3) status errors occurred 
	 */
	
	private final List<Status> statusList;
	private final List<Port> portList;
	
	public ErrorLinkStatusImpl(int linkStatusBits) {
		super();
		
		this.statusList = new ArrayList<Status>();
		this.portList = new ArrayList<Port>();
		
		// Both lists are derived once from the same bits. Only the eight masks below are tested,
		// and higher bits are ignored.
		this.createPortListFromBits(linkStatusBits);
		this.createStatusListFromBits(linkStatusBits);
	}

	private void createPortListFromBits(int bits) {
		this.portList.clear();
		for (Port port : Port.values()) {
			// Matches are added in enum order. For example, bits 0x52 give ports A and C and
			// status NO_COMMUNICATION.
			if ((maskFromPort(port) & bits) > 0) {
				this.portList.add(port);
			}
		}
	}
	
	private static int maskFromPort(Port port) {
		switch(port) {
		case A: return 0x10;
		case B: return 0x20;
		case C: return 0x40;
		case D: return 0x80;
		// Enum constants without a case map to mask 0 and are never reported.
		default: return 0;
		}
	}

	private void createStatusListFromBits(int bits) {
		this.statusList.clear();
		for (Status status : Status.values()) {
			if ((maskFromStatus(status) & bits) > 0) {
				this.statusList.add(status);
			}
		}
	}
	
	private static int maskFromStatus(Status status) {
		switch(status) {
		case NOT_PRESENT: return 0x1;
		case NO_COMMUNICATION: return 0x2;
		case LINK_MISSING: return 0x4;
		case ADDITIONAL_LINK: return 0x8;
		default: return 0;
		}
	}
	
	@Override
	public String toString() {
		return Arrays.toString(this.statusList.toArray())+", "+Arrays.toString(this.portList.toArray());
	}

	@Override
	public Port[] getPort() {
		// Each call returns a new array, so changes by callers do not reach the stored list.
		return this.portList.toArray(new Port[0]);
	}

	@Override
	public Status[] getStatus() {
		return this.statusList.toArray(new Status[0]);
	}
	
}
