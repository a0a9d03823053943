/*
 * Answers configurator requests for a CANopen master and its boxes by delegating to two generic
 * factories built over the same registry. One covers the master interface with address, AMS,
 * box-scan and name configurators. The other covers the box interface with name and JDOM-consumer
 * configurators. exists asks both; create prefers the device factory and otherwise falls back to
 * the box factory.
 */
package de.melvelor.connectivity.impl.system.entities.devices.canopenmaster;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.api.system.entities.devices.CANopenBox;
import de.melvelor.connectivity.api.system.entities.devices.CANopenMaster;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.DefaultConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceAddressInfoConfigurator;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceAmsConfigurator;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceBoxScanner;
import de.melvelor.connectivity.impl.system.properties.DefaultJDomConsumer;
import de.melvelor.connectivity.impl.system.properties.DefaultNameConfigurator;

/**
 * This ConfiguratorFactory creates Configurators for CANopenMaster devices and their CANopenBox children.
 */
class CANopenMasterConfiguratorFactory implements ConfiguratorFactory {

	/**
	 * Serves configurators for entities of the CANopenMaster interface.
	 */
	private final DefaultConfiguratorFactory deviceConfiguratorFactory;
	/**
	 * Serves configurators for CANopenBox entities.
	 */
	private final DefaultConfiguratorFactory boxConfiguratorFactory;

	/**
	 * Constructor.
	 * @param entityToSystemNodeRegistry 
	 */
	CANopenMasterConfiguratorFactory(EntityToSystemNodeRegistry entityToSystemNodeRegistry) {
		// Both factories get the registry passed in; in the device type this is the same registry
		// that records each created entity together with its system node.
		this.deviceConfiguratorFactory = new DefaultConfiguratorFactory(entityToSystemNodeRegistry,
																		CANopenMaster.class,
																		DeviceAddressInfoConfigurator.class,
																		DeviceAmsConfigurator.class,
																		DeviceBoxScanner.class,
																		DefaultNameConfigurator.class);
	    this.boxConfiguratorFactory = new DefaultConfiguratorFactory(entityToSystemNodeRegistry,
	    															 CANopenBox.class,
	    															 DefaultNameConfigurator.class,
	    															 DefaultJDomConsumer.class);
		
	}



	@Override
	public <T extends Configurator> boolean exists(Class<T> configuratorType, Entity entity) {
		return deviceConfiguratorFactory.exists(configuratorType, entity) 
				|| boxConfiguratorFactory.exists(configuratorType, entity); 
	}


	@Override
	public <T extends Configurator> T create(Class<T> configuratorType, Entity entity) {
		// The device factory is checked first and so wins if both support a request; if neither
		// does, the box factory's create is still called and its behaviour decides the result.
		if(deviceConfiguratorFactory.exists(configuratorType, entity)) {
			return deviceConfiguratorFactory.create(configuratorType, entity);
		} else { 
			return boxConfiguratorFactory.create(configuratorType, entity);
		}
	}
	
	
}
