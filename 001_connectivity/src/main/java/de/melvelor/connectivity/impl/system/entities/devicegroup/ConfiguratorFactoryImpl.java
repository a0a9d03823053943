/*
 * Chooses configurators for entities inside a device group. Each device type's own factory is
 * asked first. Only when none claims the entity does it fall back to a device group configurator.
 * That configurator is bound to the system node held for the entity in the registry given here,
 * which DeviceGroupType fills as it creates groups.
 */
package de.melvelor.connectivity.impl.system.entities.devicegroup;

import de.melvelor.connectivity.api.system.configuration.Entity;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.api.system.entities.devices.Device;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceType;

import java.util.Collection;
import java.util.HashSet;

class ConfiguratorFactoryImpl implements ConfiguratorFactory {

    private final EntityToSystemNodeRegistry entityToSystemNodeRegistry;
    private final Collection<DeviceType<? extends Device>> deviceTypes;

    ConfiguratorFactoryImpl(EntityToSystemNodeRegistry entityToSystemNodeRegistry, Collection<DeviceType<? extends Device>> deviceTypes) {
        this.entityToSystemNodeRegistry = entityToSystemNodeRegistry;
        // Copied into a HashSet, so duplicate device types collapse and iteration order is not
        // fixed; if two types claim the same entity, which one answers is not determined.
        this.deviceTypes = new HashSet<>(deviceTypes);
    }

    @Override
    public <T extends Configurator> boolean exists(Class<T> configuratorType, Entity entity) {
        for (DeviceType<?> deviceType : deviceTypes) {
            if (deviceType.getConfiguratorFactory().exists(configuratorType, entity)) {
                return true;
            }
        }

        // The fallback needs both a requested type that DeviceGroupConfiguratorImpl satisfies,
        // such as DeviceGroupConfigurator or Configurator itself, and a registered system node for
        // the entity.
        return configuratorType.isAssignableFrom(DeviceGroupConfiguratorImpl.class)
                && entityToSystemNodeRegistry.existsSystemNodeForEntity(entity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Configurator> T create(Class<T> configuratorType, Entity entity) {
        // check if configurator for device should be created
        for (DeviceType<?> deviceType : deviceTypes) {
            if (deviceType.getConfiguratorFactory().exists(configuratorType, entity)) {
                return deviceType.getConfiguratorFactory().create(configuratorType, entity);
            }
        }

        // This branch does not repeat the fallback checks of exists, so it relies on exists having
        // returned true for the same arguments; the full device-type set is handed on for
        // class-to-type lookups.
        return (T) new DeviceGroupConfiguratorImpl(entityToSystemNodeRegistry.getSystemNodeForEntity(entity),
                deviceTypes);
    }

}
