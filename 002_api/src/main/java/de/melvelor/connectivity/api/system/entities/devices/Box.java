/*
 * Named configuration entity whose getDeviceClass reports the Device subtype it relates to.
 */
package de.melvelor.connectivity.api.system.entities.devices;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.properties.Named;

public interface Box extends Entity, Named {

	Class<? extends Device> getDeviceClass();
	
}
