/*
 * Immutable VarDefinition for one PLC symbol, pairing its name, type name and base type name with
 * a PlcVarDescriptor that holds index group, offset and byte size. PlcSystemImpl casts
 * VarDefinition to this class to reach getVarDescriptor() for reads, writes and notifications.
 */
package de.melvelor.connectivity.twincat.plc;

import de.melvelor.connectivity.foreign.varinfo.VarDefinition;

class PlcVarDefinition implements VarDefinition {

	private final String varName;
	private final String typeName;
	private final String baseTypeName;
	private final PlcVarDescriptor descriptor;

	PlcVarDefinition(final String varName, final String typeName, final String baseTypeName, final PlcVarDescriptor descriptor) {

		this.varName       = varName;
		this.typeName      = typeName;
		this.baseTypeName  = baseTypeName;
		this.descriptor    = descriptor;
	}

	@Override
	public String getVarName() {
		return varName;
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public String getBaseTypeName() {
		return baseTypeName;
	}

	PlcVarDescriptor getVarDescriptor() {

		return descriptor;
	}

	@Override
	public String toString() {

		return "AdsVarDefinition("+varName+", "+typeName+", "+baseTypeName+", "+descriptor+")";
	}
}
