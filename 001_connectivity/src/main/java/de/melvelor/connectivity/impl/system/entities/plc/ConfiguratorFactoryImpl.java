/*
 * Supplies PLC project configurators, each bound to the system node that the shared registry holds
 * for the requested entity.
 */
package de.melvelor.connectivity.impl.system.entities.plc;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;

class ConfiguratorFactoryImpl implements ConfiguratorFactory {
	private final EntityToSystemNodeRegistry entityToSystemNodeRegistry;

	ConfiguratorFactoryImpl(final EntityToSystemNodeRegistry entityToSystemNodeRegistry) {
		this.entityToSystemNodeRegistry = entityToSystemNodeRegistry;
	}

	@Override
	public <T extends Configurator> T create(final Class<T> configuratorType, final Entity entity) {
		// No check happens here; if configuratorType cannot hold a PLCProjectConfiguratorImpl,
		// Class.cast throws ClassCastException, so callers should ask exists first.
		return configuratorType.cast(new PLCProjectConfiguratorImpl(entityToSystemNodeRegistry.getSystemNodeForEntity(entity)));
	}

	@Override
	public <T extends Configurator> boolean exists(final Class<T> configuratorType, final Entity entity) {
		// True only when the requested type is PLCProjectConfiguratorImpl or one of its supertypes
		// and the entity has a registered node.
		return configuratorType.isAssignableFrom(PLCProjectConfiguratorImpl.class) && entityToSystemNodeRegistry.existsSystemNodeForEntity(entity);
	}

}
