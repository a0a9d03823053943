/*
 * Builds a system configuration by asking each unique entity type to read its node from the system
 * manager. The entities are collected into a map keyed by entity class. Types whose node cannot be
 * read are either skipped or fail the whole build, depending on the type's flag.
 */
package de.melvelor.connectivity.impl.system.configuration;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configuration.SystemConfiguration;
import de.melvelor.connectivity.api.system.configuration.UniqueEntity;
import de.melvelor.connectivity.impl.system.entities.UniqueEntityType;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class SystemConfigurationBuilder {

    private final Collection<UniqueEntityType<?>> uniqueEntityTypes;

    public SystemConfigurationBuilder(Collection<UniqueEntityType<?>> uniqueEntityTypes) {
        // Copying into a HashSet drops duplicate types and keeps the builder independent of later
        // changes to the caller's collection.
        this.uniqueEntityTypes = new HashSet<UniqueEntityType<?>>(uniqueEntityTypes);
    }

    public SystemConfiguration create(SystemManager systemManager)
            throws InterruptedException, ConnectivityException {
        Map<Class<? extends UniqueEntity>, UniqueEntity> uniqueEntityClassToInstanceMap =
                new HashMap<Class<? extends UniqueEntity>, UniqueEntity>();
        // HashSet iteration order is unspecified. If two types report the same entity class,
        // whichever is handled last overwrites the other in the map.
        for (UniqueEntityType<?> factory : this.uniqueEntityTypes) {
            try {
                uniqueEntityClassToInstanceMap.put(
                        factory.getEntityClass(),
                        factory.createEntityFromSystemNode(
                                systemManager.getSystemNode(
                                        factory.getPathInSystemManager())));
            } catch (ConnectivityException exception) {
                // A tolerant type is left out of the map, so getUniqueEntity later returns null
                // for its class. Any other failure aborts the whole build.
                if (!factory.isIgnorePathInSystemManagerDoesnotExist()) {
                    throw exception;
                }
            }
        }
        return new SystemConfigurationImpl(uniqueEntityClassToInstanceMap);
    }
}
