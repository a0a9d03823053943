/*
 * Serves configurators for both EtherCAT devices and their boxes by delegating to two
 * DefaultConfiguratorFactory instances that share one EntityToSystemNodeRegistry. One is set up
 * with the device configurator classes for EtherCAT, the other with the listed box configurator
 * classes for EtherCATBox. exists asks both delegates. create asks the device delegate first,
 * falls back to the box delegate, and returns null when neither can serve the request.
 */
package de.melvelor.connectivity.impl.system.entities.devices.ethercat;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.api.system.entities.devices.EtherCAT;
import de.melvelor.connectivity.api.system.entities.devices.EtherCATBox;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.DefaultConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceAddressInfoConfigurator;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceAmsConfigurator;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceBoxScanner;
import de.melvelor.connectivity.impl.system.properties.DefaultJDomConsumer;
import de.melvelor.connectivity.impl.system.properties.DefaultNameConfigurator;

class EtherCATConfiguratorFactory implements ConfiguratorFactory {

	private final DefaultConfiguratorFactory deviceConfiguratorFactory;
	private final DefaultConfiguratorFactory boxConfiguratorFactory;

	/**
	 * Dedicated factory to create Configurators for {@link EtherCAT} and {@link EtherCATBox} entities.
	 */
	EtherCATConfiguratorFactory(EntityToSystemNodeRegistry entityToSystemNodeRegistry) {
		// Both delegates get the same registry, so device configurators and box configurators work
		// from the same entity-to-node registrations.
		this.deviceConfiguratorFactory = new DefaultConfiguratorFactory(
				entityToSystemNodeRegistry, EtherCAT.class, 
				DeviceAddressInfoConfigurator.class,
				DeviceAmsConfigurator.class, 
				DeviceBoxScanner.class,
				DefaultNameConfigurator.class,
				DefaultJDomConsumer.class);
		this.boxConfiguratorFactory = new DefaultConfiguratorFactory(
				entityToSystemNodeRegistry, EtherCATBox.class, 
				DefaultNameConfigurator.class,
				DefaultJDomConsumer.class,
				PdoAddressableImpl.class);
	}

	@Override
	public <T extends Configurator> boolean exists(Class<T> configuratorType, Entity entity) {
		// True when either delegate can serve the request; the check short-circuits, so the box
		// delegate is asked only when the device delegate says no.
		return deviceConfiguratorFactory.exists(configuratorType, entity) || boxConfiguratorFactory.exists(configuratorType, entity);
	}

	@Override
	public <T extends Configurator> T create(Class<T> configuratorType, Entity entity) {
		T configurator;
		// The device delegate wins whenever both could answer, so such a request never reaches the
		// box delegate.
		if (deviceConfiguratorFactory.exists(configuratorType, entity)) {
			configurator = deviceConfiguratorFactory.create(configuratorType, entity);
		}
		else if (boxConfiguratorFactory.exists(configuratorType, entity)) {
			configurator = boxConfiguratorFactory.create(configuratorType, entity);
		}
		else {
			// Callers get null rather than an exception when neither delegate knows the
			// configurator type for this entity; calling exists first avoids that.
			configurator = null;
		}
		return configurator;
	}
}
