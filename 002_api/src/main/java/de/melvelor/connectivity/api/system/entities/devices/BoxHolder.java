/*
 * Lets devices such as EtherCAT expose their Box entries, typed by T.
 */
package de.melvelor.connectivity.api.system.entities.devices;

import java.util.Collection;

public interface BoxHolder<T extends Box> {

	Collection<T> getBoxes();

}
