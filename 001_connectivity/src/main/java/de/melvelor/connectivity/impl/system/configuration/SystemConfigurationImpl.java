/*
 * Read-only view over the class-to-entity map built by the configuration builder. Lookup is by
 * exact class key.
 */
package de.melvelor.connectivity.impl.system.configuration;

import de.melvelor.connectivity.api.system.configuration.SystemConfiguration;
import de.melvelor.connectivity.api.system.configuration.UniqueEntity;

import java.util.Map;

class SystemConfigurationImpl implements SystemConfiguration {

    private final Map<Class<? extends UniqueEntity>, UniqueEntity> uniqueEntityTypeToInstanceMap;

    SystemConfigurationImpl(Map<Class<? extends UniqueEntity>, UniqueEntity> uniqueEntityTypeToInstanceMap) {
        // The map is stored as given, not copied.
        this.uniqueEntityTypeToInstanceMap = uniqueEntityTypeToInstanceMap;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends UniqueEntity> T getUniqueEntity(Class<T> uniqueEntityType) {
        // Only an exact class key matches, so asking for a supertype or subtype returns null. The
        // cast relies on each value being an instance of its key class.
        return (T)this.uniqueEntityTypeToInstanceMap.get(uniqueEntityType);
    }
}
