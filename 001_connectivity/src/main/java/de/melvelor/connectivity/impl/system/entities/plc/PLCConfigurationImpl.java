/*
 * PLC configuration entity holding the projects found under the configuration node.
 */
package de.melvelor.connectivity.impl.system.entities.plc;

import de.melvelor.connectivity.api.system.entities.plc.PLCConfiguration;
import de.melvelor.connectivity.api.system.entities.plc.PLCProject;

import java.util.Collection;
import java.util.HashSet;

class PLCConfigurationImpl implements PLCConfiguration {
	private final Collection<PLCProject> plcProjects;

	PLCConfigurationImpl(final Collection<PLCProject> plcProjects) {
		this.plcProjects = plcProjects;
	}

	@Override
	public Collection<PLCProject> getPLCProjects() {
		// A new HashSet each call, so order is not kept and projects that are equal by equals
		// collapse into one.
		return new HashSet<>(plcProjects);
	}

	@Override
	public String toString() {
		return '[' + getClass().getSimpleName() + "(plcProjects=" + plcProjects + ")]";
	}

}
