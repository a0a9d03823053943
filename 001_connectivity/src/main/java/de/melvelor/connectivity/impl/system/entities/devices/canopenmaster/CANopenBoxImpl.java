/*
 * CANopen box value object that adds a node id and a CANopen identity to the name and path held by
 * the base class, with CANopenMaster registered as its device class.
 */
package de.melvelor.connectivity.impl.system.entities.devices.canopenmaster;

import de.melvelor.connectivity.api.system.entities.devices.CANopenBox;
import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;
import de.melvelor.connectivity.api.system.entities.devices.CANopenMaster;
import de.melvelor.connectivity.impl.system.entities.devices.DefaultBoxImpl;

class CANopenBoxImpl extends DefaultBoxImpl implements CANopenBox {
	
	private final Integer nodeId;
	private final CANopenIdentity identity;
	private final String stringRep;
	

	CANopenBoxImpl(String name, String path, Integer nodeId, CANopenIdentity identity) {
		super(CANopenMaster.class, name, path);
		this.nodeId = nodeId;
		this.identity = identity;
		// The string form is built once here from the final fields, so toString returns this fixed
		// text without rebuilding it on each call.
		this.stringRep = "[CanOpenBoxImpl(name="+getName()+", path="+getPath()+", identity="+identity+", nodeId="+nodeId+")]";
	}

	@Override
	public Integer getNodeId() {
		return nodeId;
	}

	@Override
	public CANopenIdentity getCANopenIdentity() {
		return identity;
	}
	
	@Override
	public String toString() {
		return stringRep;
	}	


}
