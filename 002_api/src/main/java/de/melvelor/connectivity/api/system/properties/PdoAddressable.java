package de.melvelor.connectivity.api.system.properties;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;

import java.util.Collection;

/**
 * Removals and additions go in one call so the whole reassignment is applied together. The
 * contract allows null only for removed.
 */
public interface PdoAddressable extends Configurator {

	/**
	 * convenience call to change multiple PDO/SyncManager assignments at once.
	 * If no change in the assignments is required, this call has no effect. If
	 * removed is null, its contents are treated as empty.
	 * 
	 * @param removed
	 *            assignments to remove
	 * @param added
	 *            assignments to add
	 * @throws InterruptedException
	 * @throws ConnectivityException
	 */
	public void changePdoToSyncManagerAssignments(Collection<PdoToSyncManagerAssignment> removed,
			Collection<PdoToSyncManagerAssignment> added) throws InterruptedException, ConnectivityException;
}
