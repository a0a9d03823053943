package de.melvelor.connectivity.api.system.global;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;

import java.util.Collection;

/**
 * Configurator that applies a whole batch of VariableLinkDefinition links in one call. It may
 * block and can be interrupted.
 */
public interface VariableLinker extends Configurator {
	/**
	 * links the given variables
	 * 
	 * @param linkDefs
	 *            the definitions to link
	 * @throws InterruptedException
	 * @throws ConnectivityException
	 */
	public void linkVariables(Collection<VariableLinkDefinition> linkDefs) throws InterruptedException,
			ConnectivityException;
}
