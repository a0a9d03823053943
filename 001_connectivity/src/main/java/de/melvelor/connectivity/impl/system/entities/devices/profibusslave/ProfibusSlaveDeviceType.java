/*
 * Defines the Profibus slave device type on top of the common slave type logic. It supplies that
 * logic with a shared entity-to-node registry, a configurator factory built on that registry, and
 * factories that turn JDOM elements into boxes and devices.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profibusslave;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.ProfibusSlave;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.filedbuscommon.SlaveDeviceTypeCommon;

import java.util.Collection;

import org.jdom.Element;

public class ProfibusSlaveDeviceType extends SlaveDeviceTypeCommon<ProfibusSlave> {

	private final BoxFactory boxFactory;
	private final DeviceFactory deviceFactory;
	/**
	 * Shared with the configurator factory below, so configurators look up the same entities this
	 * type registers.
	 */
	private final EntityToSystemNodeRegistry entityToSystemNodeRegistry = new EntityToSystemNodeRegistry();
	private final ConfiguratorFactory configuratorFactory = new ProfibusSlaveConfiguratorFactory(
			entityToSystemNodeRegistry);

	public ProfibusSlaveDeviceType(String name, int subtype, int boxtype) {
		super(name, subtype, boxtype, ProfibusSlave.class);
		// The field initializers run after super(...) returns, so the factory and registry are
		// only set when this line runs and cannot be given to the super constructor.
		super.setParameter(configuratorFactory, entityToSystemNodeRegistry);
		boxFactory = new BoxFactory();
		deviceFactory = new DeviceFactory();
	}

	@Override
	protected Box createBox(Element jDomRepresentation) throws ConnectivityException {
		// Box building is handed to the box factory, so each box is tagged with the Profibus slave
		// type.
		return boxFactory.createBox(jDomRepresentation);
	}

	@Override
	protected ProfibusSlave createDevice(Element jDomRepresentation, Collection<Box> boxes) throws ConnectivityException {
		return deviceFactory.create(jDomRepresentation, boxes);
	}
}
