/*
 * Supplies RTControlApp Instance as the suffix appended to matching project paths.
 */
package de.melvelor.connectivity.impl.system.entities.plc;

public class PlcProjectInstancePathExtensionImpl extends PlcProjectInstancePathExtension {

	@Override
	public String getProjctPathExtension() {
		return "RTControlApp Instance";
	}

}
