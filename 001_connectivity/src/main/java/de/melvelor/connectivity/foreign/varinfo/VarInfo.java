/*
 * Looks up variable definitions, or only their base type name, by variable name.
 */
package de.melvelor.connectivity.foreign.varinfo;

public interface VarInfo {
	public VarDefinition getVarDefinition(String varName);
	public String getBaseTypeName(String varName);
}
