/*
 * Offers configurators for both Profibus slave devices and their boxes through one factory
 * interface. It wraps two default factories that share the caller's entity-to-node registry. One
 * serves the device itself with address, AMS, box scanning, name and station number configurators.
 * The other serves boxes with name, JDOM and fieldbus address configurators. Queries try the
 * device factory first, then the box factory.
 */
package de.melvelor.connectivity.impl.system.entities.devices.profibusslave;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.ProfibusSlave;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.DefaultConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceAddressInfoConfigurator;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceAmsConfigurator;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceBoxScanner;
import de.melvelor.connectivity.impl.system.entities.devices.filedbuscommon.FieldbusAddressConfiguratorImpl;
import de.melvelor.connectivity.impl.system.properties.DefaultJDomConsumer;
import de.melvelor.connectivity.impl.system.properties.DefaultNameConfigurator;

class ProfibusSlaveConfiguratorFactory implements ConfiguratorFactory {

	private final DefaultConfiguratorFactory deviceConfiguratorFactory;
	private final DefaultConfiguratorFactory boxConfiguratorFactory;

	ProfibusSlaveConfiguratorFactory(EntityToSystemNodeRegistry entityToSystemNodeRegistry) {
		// The registry is passed in rather than created, so configurators resolve entities against
		// the same pairs that the device type registers.
		deviceConfiguratorFactory = new DefaultConfiguratorFactory(
				entityToSystemNodeRegistry, ProfibusSlave.class,
				DeviceAddressInfoConfigurator.class, DeviceAmsConfigurator.class,
				DeviceBoxScanner.class, DefaultNameConfigurator.class,
				StationNumberConfiguratorImpl.class);
		boxConfiguratorFactory = new DefaultConfiguratorFactory(
				entityToSystemNodeRegistry, Box.class,
				DefaultNameConfigurator.class, DefaultJDomConsumer.class,
				FieldbusAddressConfiguratorImpl.class);
	}

	@Override
	public <T extends Configurator> boolean exists(Class<T> configuratorType, Entity entity) {
		// True if either inner factory can supply the requested configurator for this entity.
		return deviceConfiguratorFactory.exists(configuratorType, entity)
				|| boxConfiguratorFactory.exists(configuratorType, entity);
	}

	@Override
	public <T extends Configurator> T create(Class<T> configuratorType, Entity entity) {
		T configurator;
		// The device factory is tried first, so if both could serve a request, the device's
		// configurator is returned. If neither can, the result is null, not an exception.
		if (deviceConfiguratorFactory.exists(configuratorType, entity))
			configurator = deviceConfiguratorFactory.create(configuratorType, entity);
		else if (boxConfiguratorFactory.exists(configuratorType, entity))
			configurator = boxConfiguratorFactory.create(configuratorType, entity);
		else
			configurator = null;
		return configurator;
	}
}
