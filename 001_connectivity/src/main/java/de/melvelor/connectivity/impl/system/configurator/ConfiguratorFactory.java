/*
 * Lets callers ask whether a configurator of a requested type can be built for an entity, and then
 * build it.
 */
package de.melvelor.connectivity.impl.system.configurator;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.configurator.Configurator;

public interface ConfiguratorFactory {

    <T extends Configurator> boolean exists(Class<T> configuratorType, Entity entity);

    <T extends Configurator> T create(Class<T> configuratorType, Entity entity);

}
