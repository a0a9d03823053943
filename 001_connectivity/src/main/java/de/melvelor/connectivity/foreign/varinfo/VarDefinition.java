/*
 * Describes one variable by its name, its type name and its base type name.
 */
package de.melvelor.connectivity.foreign.varinfo;

public interface VarDefinition {
	public String getVarName();
	public String getTypeName();
	public String getBaseTypeName();
}
