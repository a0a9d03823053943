/*
 * Named configuration entity; DeviceGroupMap sorts instances of its subtypes into per-type lists.
 */
package de.melvelor.connectivity.api.system.entities.devices;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.properties.Named;

public interface Device extends Entity, Named {

}
