package de.melvelor.connectivity.impl.system.entities.plc;

/**
 * Decides whether project paths from PLCConfigurationType get a "^" suffix.
 */
public abstract class PlcProjectInstancePathExtension {
	/**
	 * @return variant of creation: null for older variant, name for new variant
	 */
	public abstract String getProjctPathExtension();

	/**
	 * @return the path we expect for the creation variant of the project
	 */
	final public String getGenuineProjectPath() {
		// Final, so every subclass matches the same path suffix.
		return "RTControlApp";
	}
}
