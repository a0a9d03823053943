/*
 * Builds a configurator bound to a whole system manager rather than to one entity, and reports the
 * type it builds.
 */
package de.melvelor.connectivity.impl.system.configurator;

import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemManager;

public interface GlobalConfiguratorFactory<T extends Configurator> {

    Class<T> getGlobalConfiguratorType();

    T create(SystemManager systemManager);
}
