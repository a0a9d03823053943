/*
 * Entity type for Profinet slave devices built on SlaveDeviceTypeCommon. It overrides the
 * createBox and createDevice hooks with BoxFactory and DeviceFactory, and gives the superclass a
 * ProfinetSlaveConfiguratorFactory that shares this type's EntityToSystemNodeRegistry.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profinetslave;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.ProfinetSlave;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.filedbuscommon.SlaveDeviceTypeCommon;

import java.util.Collection;

import org.jdom.Element;

public class ProfinetSlaveDeviceType extends SlaveDeviceTypeCommon<ProfinetSlave> {
	private final BoxFactory boxFactory;

	private final DeviceFactory deviceFactory;

	private final EntityToSystemNodeRegistry entityToSystemNodeRegistry = new EntityToSystemNodeRegistry();

	private final ConfiguratorFactory configuratorFactory = new ProfinetSlaveConfiguratorFactory(entityToSystemNodeRegistry);

	public ProfinetSlaveDeviceType(final String name, final int subtype, final int boxtype) {
		super(name, subtype, boxtype, ProfinetSlave.class);
		// The registry and configurator factory are instance fields, which cannot be used in the
		// super constructor call and are only set after it returns, so they are handed over
		// through setParameter afterwards.
		super.setParameter(configuratorFactory, entityToSystemNodeRegistry);
		this.boxFactory = new BoxFactory();
		this.deviceFactory = new DeviceFactory();
	}

	@Override
	protected Box createBox(final Element jDomRepresentation) throws ConnectivityException {
		return boxFactory.createBox(jDomRepresentation);
	}

	@Override
	protected ProfinetSlave createDevice(final Element jDomRepresentation, final Collection<Box> boxes) throws ConnectivityException {
		return deviceFactory.create(jDomRepresentation, boxes);
	}

}
