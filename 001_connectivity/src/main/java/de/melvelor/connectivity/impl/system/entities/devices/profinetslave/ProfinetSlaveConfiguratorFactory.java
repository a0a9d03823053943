/*
 * Answers configurator requests for Profinet slave devices and their boxes by delegating to two
 * DefaultConfiguratorFactory instances that share one EntityToSystemNodeRegistry. One is
 * registered for the ProfinetSlave entity type with address-info, AMS, box-scanner, name and
 * station-number configurators; the other is registered for Box with name, JDOM-consumer and
 * fieldbus-address configurators. Both exists and create ask the device delegate first, then the
 * box delegate.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profinetslave;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.ProfinetSlave;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.DefaultConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceAddressInfoConfigurator;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceAmsConfigurator;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceBoxScanner;
import de.melvelor.connectivity.impl.system.entities.devices.filedbuscommon.FieldbusAddressConfiguratorImpl;
import de.melvelor.connectivity.impl.system.entities.devices.profibusslave.StationNumberConfiguratorImpl;
import de.melvelor.connectivity.impl.system.properties.DefaultJDomConsumer;
import de.melvelor.connectivity.impl.system.properties.DefaultNameConfigurator;

class ProfinetSlaveConfiguratorFactory implements ConfiguratorFactory {
	private final DefaultConfiguratorFactory deviceConfiguratorFactory;
	private final DefaultConfiguratorFactory boxConfiguratorFactory;

	/**
	 * The registry passed in here is the one held by the owning device type, so configurators made
	 * by either delegate look up system nodes in that same registry.
	 */
	ProfinetSlaveConfiguratorFactory(final EntityToSystemNodeRegistry entityToSystemNodeRegistry) {
		this.deviceConfiguratorFactory = new DefaultConfiguratorFactory(entityToSystemNodeRegistry, ProfinetSlave.class,
				DeviceAddressInfoConfigurator.class, DeviceAmsConfigurator.class, DeviceBoxScanner.class,
				DefaultNameConfigurator.class, StationNumberConfiguratorImpl.class);
		this.boxConfiguratorFactory = new DefaultConfiguratorFactory(entityToSystemNodeRegistry, Box.class, DefaultNameConfigurator.class,
				DefaultJDomConsumer.class, FieldbusAddressConfiguratorImpl.class);
	}

	@Override
	public <T extends Configurator> boolean exists(final Class<T> configuratorType, final Entity entity) {
		return deviceConfiguratorFactory.exists(configuratorType, entity) || boxConfiguratorFactory.exists(configuratorType, entity);
	}

	@Override
	public <T extends Configurator> T create(final Class<T> configuratorType, final Entity entity) {
		// The device delegate wins when both could serve the request; when neither can, the result
		// is null instead of an exception, so callers should check exists first or handle null.
		final T configurator;
		if (deviceConfiguratorFactory.exists(configuratorType, entity)) {
			configurator = deviceConfiguratorFactory.create(configuratorType, entity);
		} else if (boxConfiguratorFactory.exists(configuratorType, entity)) {
			configurator = boxConfiguratorFactory.create(configuratorType, entity);
		} else {
			configurator = null;
		}
		return configurator;
	}
}
