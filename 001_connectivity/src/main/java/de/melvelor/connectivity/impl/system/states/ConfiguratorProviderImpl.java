/*
 * Answers which configurator applies, either per entity through the ConfiguratorFactory of each
 * entity type or globally from a fixed set of configurator instances. Both collections are copied
 * into HashSets at construction, so later changes to the caller's collections have no effect here.
 */
package de.melvelor.connectivity.impl.system.states;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.api.system.configurator.ConfiguratorProvider;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.entities.EntityType;

import java.util.Collection;
import java.util.HashSet;

class ConfiguratorProviderImpl implements ConfiguratorProvider {

	private final Collection<EntityType<?>> entityTypes;
	private final Collection<Configurator> globalConfigurators;

	ConfiguratorProviderImpl(
		Collection<EntityType<?>> entityTypes,
		Collection<Configurator> globalConfigurators) {
		this.entityTypes = new HashSet<>(entityTypes);
		this.globalConfigurators = new HashSet<>(globalConfigurators);
	}

	@Override
	public <T extends Configurator> boolean existsConfiguratorForEntity(Class<T> configuratorType, Entity entity) {
		ConfiguratorFactory factory = getMatchingFactory(configuratorType, entity);
		return factory != null;
	}

	@Override
	public <T extends Configurator> T getConfiguratorForEntity(Class<T> configuratorType, Entity entity) {
		ConfiguratorFactory factory = getMatchingFactory(configuratorType, entity);
		// Has no null check of its own: it relies on a factory having matched, which
		// existsConfiguratorForEntity tests with the same lookup.
		return factory.create(configuratorType, entity);
	}

	@Override
	public <T extends Configurator> boolean existsGlobalConfigurator(Class<T> configuratorType) {
		for (Configurator configurator : globalConfigurators) {
			if (configuratorType.isAssignableFrom(configurator.getClass())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public <T extends Configurator> T getGlobalConfigurator(Class<T> configuratorType) {
		// Matching is by assignability, so asking for VariableLinker finds a VariableLinkerImpl
		// instance; if several instances match, HashSet iteration order decides which is returned,
		// and null means none matched.
		for (Configurator configurator : globalConfigurators) {
			if (configuratorType.isAssignableFrom(configurator.getClass())) {
				return configuratorType.cast(configurator);
			}
		}
		return null;
	}

	private <T extends Configurator> ConfiguratorFactory getMatchingFactory(Class<T> configuratorType, Entity entity) {
		// Returns the factory of the first entity type that reports it can build the requested
		// configurator for this entity; with overlapping factories the winner follows HashSet
		// order, and null means no type supports the pair.
		for (EntityType<?> entityType : entityTypes) {
			if (entityType.getConfiguratorFactory().exists(configuratorType, entity)) {
				return entityType.getConfiguratorFactory();
			}
		}
		return null;
	}
}
