/*
 * Value object pairing a PDO ID and a SyncManager ID with a transmit or receive direction.
 * PdoAddressable.changePdoToSyncManagerAssignments takes collections of these to remove and add.
 * Equality and hash code use all three fields, so equal assignments collapse in sets and match as
 * map keys.
 */
package de.melvelor.connectivity.api.system.properties;

public class PdoToSyncManagerAssignment {

	public static enum CommunicationDirection {
		TRANSMIT, RECEIVE
	};

	private final CommunicationDirection direction;
	private final int pdoId;
	private final int syncManagerId;

	public PdoToSyncManagerAssignment(CommunicationDirection direction, int pdoId, int syncManagerId) {
		this.direction = direction;
		this.pdoId = pdoId;
		this.syncManagerId = syncManagerId;
	}

	/**
	 * the communication direction
	 * 
	 * @return the CommunicationDirection
	 */
	public CommunicationDirection getDirection() {
		return direction;
	}

	/**
	 * the PDO ID
	 * 
	 * @return the ID
	 */
	public int getPdoId() {
		return pdoId;
	}

	/**
	 * the SyncManager ID
	 * 
	 * @return the ID
	 */
	public int getSyncManagerId() {
		return syncManagerId;
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier scheme: for direction hash h, pdoId 2 and syncManagerId 3
		// the result is ((31 + h) * 31 + 2) * 31 + 3. An enum's hashCode is identity-based, so the
		// value can differ between JVM runs.
		final int prime = 31;
		int result = 1;
		result = prime * result + direction.hashCode();
		result = prime * result + pdoId;
		result = prime * result + syncManagerId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PdoToSyncManagerAssignment other = (PdoToSyncManagerAssignment) obj;
		if (!direction.equals(other.direction))
			return false;
		if (pdoId != other.pdoId)
			return false;
		if (syncManagerId != other.syncManagerId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "[" + PdoToSyncManagerAssignment.class.getSimpleName() + "(direction=" + direction + ", pdoId=" + pdoId
				+ ", syncManagerId=" + syncManagerId + ")]";
	}

}
