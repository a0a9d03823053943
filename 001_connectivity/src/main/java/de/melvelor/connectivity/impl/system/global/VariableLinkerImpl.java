/*
 * Links pairs of variables in the open configuration by passing each definition's two paths, two
 * bit offsets and shared bit size to the SystemManager it was built with.
 */
package de.melvelor.connectivity.impl.system.global;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.global.VariableLinkDefinition;
import de.melvelor.connectivity.api.system.global.VariableLinker;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemManager;

import java.util.Collection;

class VariableLinkerImpl implements VariableLinker {

	private final SystemManager systemManager;

	VariableLinkerImpl(SystemManager systemManager) {
		this.systemManager = systemManager;
	}

	@Override
	public void linkVariables(Collection<VariableLinkDefinition> linkDefinitions) throws InterruptedException, ConnectivityException {
		// Definitions are handled in the collection's iteration order; an empty collection makes
		// no calls, and if one call throws, later definitions are not linked while earlier calls
		// have already been made.
		for (VariableLinkDefinition definition : linkDefinitions) {
			systemManager.linkVariables(
				definition.getPathVariableA(),
				definition.getPathVariableB(),
				definition.getBitOffsetA(),
				definition.getBitOffsetB(),
				definition.getBitSize());
		}
	}
}
