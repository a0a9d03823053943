/*
 * Immutable PLC project entity with a name and path. Its string form is built once in the
 * constructor and stays accurate because both fields are final, and since equals is not
 * overridden, equality is by identity.
 */
package de.melvelor.connectivity.impl.system.entities.plc;

import de.melvelor.connectivity.api.system.entities.plc.PLCProject;

class PLCProjectImpl implements PLCProject {
	private final String name;
	private final String path;
	private final String stringRep;

	PLCProjectImpl(final String name, final String path) {
		this.name = name;
		this.path = path;
		this.stringRep = '[' + this.getClass().getSimpleName() + "(name=" + name + ", path=" + path + ")]";
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPath() {
		return path;
	}
	@Override
	public String toString() {
		return stringRep;
	}
}
