/*
 * Creates configurators by reflection for one entity type. At construction, each supported
 * configurator class is mapped to its public constructor that takes a SystemNode. A request for a
 * type is matched to the first registered class assignable to it. That class's constructor is then
 * invoked with the node the registry holds for the entity. exists checks the same conditions that
 * create relies on.
 */
package de.melvelor.connectivity.impl.system.configurator;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class DefaultConfiguratorFactory implements ConfiguratorFactory {

    /**
     * Maps each configurator class to its SystemNode constructor, resolved once at construction.
     */
    private final Map<Class<? extends Configurator>, Constructor<? extends Configurator>> supportedConfiguratorTypes =
            new HashMap<Class<? extends Configurator>, Constructor<? extends Configurator>>();

    /**
     * Only exists checks this entity type; create does not.
     */
    private final Class<? extends Entity> supportedEntityType;
    
    private final EntityToSystemNodeRegistry entityToSystemNodeRegistry;

    @SafeVarargs
    public DefaultConfiguratorFactory(EntityToSystemNodeRegistry entityToSystemNodeRegistry,
                                      Class<? extends Entity> supportedEntityType,
                                      Class<? extends Configurator>... supportedConfiguratorTypes) {
        this.entityToSystemNodeRegistry = entityToSystemNodeRegistry;
        this.supportedEntityType = supportedEntityType;
        for (Class<? extends Configurator> type : supportedConfiguratorTypes) {
            try {
            	@SuppressWarnings("unchecked")
				Constructor<? extends Configurator> constructor = type.getConstructor(SystemNode.class);
                this.supportedConfiguratorTypes.put(type, constructor);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public <T extends Configurator> T create(Class<T> configuratorType, Entity entity) {
        Constructor<? extends T> matchingConstructor = this.getMatchingConstructor(configuratorType);
        SystemNode node = this.entityToSystemNodeRegistry.getSystemNodeForEntity(entity);
        try {
            // Reflection failures are rethrown as IllegalStateException. These include an
            // exception from the constructor itself or a class that cannot be instantiated.
            return matchingConstructor.newInstance(node);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Configurator> boolean exists(Class<T> configuratorType,
            Entity entity) {
        // Returns true only when all three hold: the entity has a registered node, it is an
        // instance of the supported entity type, and some registered configurator class satisfies
        // the requested type.
        if (!this.entityToSystemNodeRegistry.existsSystemNodeForEntity(entity)) {
            return false;
        } else if (!this.supportedEntityType.isInstance(entity)) {
            return false;
        } else if (this.getMatchingConstructor(configuratorType) == null) {
            return false;
        } else {
            return true;
        }
    }

    @SuppressWarnings("unchecked")
	private <T extends Configurator> Constructor<? extends T> getMatchingConstructor(Class<T> queriedConfiguratorType) {
        for (Class<? extends Configurator> type : this.supportedConfiguratorTypes.keySet()) {
            // The queried type may be an interface or supertype: querying Configurator.class
            // matches any registered class. If several registered classes match, which one is
            // returned is not fixed, because HashMap order is unspecified.
            if (queriedConfiguratorType.isAssignableFrom(type)) {
                return (Constructor<? extends T>)this.supportedConfiguratorTypes.get(type);
            }
        }
        return null;
    }
}
