/*
 * Named entity for one PLC project, as returned by PLCConfiguration.getPLCProjects.
 */
package de.melvelor.connectivity.api.system.entities.plc;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.properties.Named;

public interface PLCProject extends Entity, Named {

}
