/*
 * Creates a new utility configuration bound to the given system manager on each call.
 */
package de.melvelor.connectivity.impl.system.configuration;

import de.melvelor.connectivity.api.system.configuration.UtilityConfiguration;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemManager;

public class UtilityConfigurationBuilder {

    public UtilityConfiguration create(SystemManager systemManager) {
        return new UtilityConfigurationImpl(systemManager);
    }
}
