package de.melvelor.connectivity.impl.system.entities;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

/**
 * Factory interface for creating {@link Entity} instances from
 * {@link SystemNode}s.
 *
 * @param <T> Entity type this factory can handle
 */
public interface EntityType<T extends Entity> {

    /**
     * Returns the configurator factory used by this entity type for creating
     * configurators for this entity type.
     */
    ConfiguratorFactory getConfiguratorFactory();

    /**
     * Returns the entity class handled by this factory
     */
    Class<T> getEntityClass();

    /**
     * Creates an entity instance from a system node
     *
     * @param node System node to create the entity from
     * @return entity instance, created from {@code node}
     * @throws ConnectivityException
     * @throws InterruptedException
     */
    T createEntityFromSystemNode(SystemNode node) throws InterruptedException, ConnectivityException;

    /**
     * Invalidates {@code entity} and its child entities
     * @throws ConnectivityException
     * @throws InterruptedException
     */
    void invalidateEntity(T entity) throws InterruptedException, ConnectivityException;

    /**
     * Invalidates {@code entity}s child entity {@code child}
     * @throws InterruptedException
     * @throws ConnectivityException
     */
    void invalidateEntityChild(T entity, Box child) throws InterruptedException, ConnectivityException;
}
