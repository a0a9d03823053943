/*
 * Unique entity, fetched through SystemConfiguration.getUniqueEntity, that lists the configured
 * PLC projects.
 */
package de.melvelor.connectivity.api.system.entities.plc;

import de.melvelor.connectivity.api.system.configuration.UniqueEntity;

import java.util.Collection;

public interface PLCConfiguration extends UniqueEntity {
	
	Collection<PLCProject> getPLCProjects();

}
