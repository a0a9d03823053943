/*
 * Builds DeviceGroup entities from the system node at path "TIID". Each group is registered with
 * its node in a registry shared with its configurator factory. Creation reads two sources. The
 * node's XML list of found devices gives address infos per device class. The node's child nodes
 * are each turned into a device by the device type matching their item sub type. Invalidation goes
 * through the registry, and removing a single child box is not supported here.
 */
package de.melvelor.connectivity.impl.system.entities.devicegroup;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devicegroup.DeviceGroup;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.Device;
import de.melvelor.connectivity.api.system.properties.AddressInfo;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.UniqueEntityType;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceType;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class DeviceGroupType implements UniqueEntityType<DeviceGroup> {

    private final Collection<DeviceType<? extends Device>> deviceTypes;
    /**
     * Shared with configuratorFactory, which needs the registrations made in
     * createEntityFromSystemNode to build group configurators.
     */
    private final EntityToSystemNodeRegistry entityToSystemNodeRegistry = new EntityToSystemNodeRegistry();
    private final ConfiguratorFactoryImpl configuratorFactory;

    public DeviceGroupType(Collection<DeviceType<? extends Device>> deviceTypes) {
        this.deviceTypes = new HashSet<>(deviceTypes);
        // Receives the constructor argument rather than the deduplicated set; the factory makes
        // its own HashSet copy.
        this.configuratorFactory = new ConfiguratorFactoryImpl(entityToSystemNodeRegistry, deviceTypes);
    }

    @Override
    public ConfiguratorFactory getConfiguratorFactory() {
        return configuratorFactory;
    }

    @Override
    public String getPathInSystemManager() {
        return "TIID";
    }

    @Override
    public Class<DeviceGroup> getEntityClass() {
        return DeviceGroup.class;
    }

    @Override
    public DeviceGroup createEntityFromSystemNode(SystemNode deviceGroupNode)
            throws InterruptedException, ConnectivityException {
        Map<Class<? extends Device>, Collection<AddressInfo>> deviceClassToAddressInfosMap = createDeviceClassToAddressInfosMap(
                deviceGroupNode);
        Collection<Device> devices = createDevices(deviceGroupNode);
        DeviceGroup deviceGroup = new DeviceGroupImpl(deviceClassToAddressInfosMap, devices);
        // Registration comes after both the map and all devices are built, so a failure in either
        // leaves nothing registered.
        entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(deviceGroup, deviceGroupNode);

        return deviceGroup;
    }

    @Override
    public void invalidateEntity(DeviceGroup entity) throws InterruptedException, ConnectivityException {
        entityToSystemNodeRegistry.invalidateEntityAndChildren(entity);
    }

    @Override
    public void invalidateEntityChild(DeviceGroup entity, Box child)
            throws InterruptedException, ConnectivityException {
        // Always throws, rather than any declared checked exception.
        throw new UnsupportedOperationException("Unsupported for " + DeviceGroup.class.getSimpleName());
    }

    private Map<Class<? extends Device>, Collection<AddressInfo>> createDeviceClassToAddressInfosMap(
            SystemNode deviceGroupNode) throws InterruptedException, ConnectivityException {
        // Expects DeviceGrpDef/FoundDevices/Device in the node's XML; JDOM's getChild returns null
        // for an absent element, so a missing level ends in NullPointerException.
        List<Element> deviceElements = deviceGroupNode.getAsJDomElement().getChild("DeviceGrpDef")
                .getChild("FoundDevices").getChildren("Device");
        Map<Class<? extends Device>, Collection<AddressInfo>> result = new HashMap<>();
        for (Element deviceElement : deviceElements) {
            // ItemSubType must parse as an int or NumberFormatException is thrown. Devices whose
            // sub type matches no type are skipped, and a sub type matched by two types is added
            // under both classes. For example, two Device elements with the same matched sub type
            // give that class a list of two address infos in XML order.
            int subType = Integer.parseInt(deviceElement.getChildText("ItemSubType"));
            for (DeviceType<?> deviceType : deviceTypes) {
                if (deviceType.getSubType() == subType) {
                    Class<? extends Device> deviceClass = deviceType.getEntityClass();
                    if (!result.containsKey(deviceClass)) {
                        result.put(deviceClass, new LinkedList<>());
                    }

                    result.get(deviceClass).add(new AddressInfoImpl(deviceElement.getChild("AddressInfo")));
                }
            }
        }

        return result;
    }

    private Collection<Device> createDevices(SystemNode deviceGroupNode)
            throws InterruptedException, ConnectivityException {
        Collection<Device> devices = new ArrayList<>();
        int childCount = deviceGroupNode.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            SystemNode deviceNode = deviceGroupNode.getChild(i);
            // Unlike the address-info pass, an unknown sub type here aborts the whole creation
            // with IllegalArgumentException.
            DeviceType<?> deviceType = getDeviceTypeForSubType(deviceNode.getItemSubType());
            devices.add(deviceType.createEntityFromSystemNode(deviceNode));
        }

        return devices;
    }

    private DeviceType<?> getDeviceTypeForSubType(int subType) {
        // deviceTypes is a HashSet, so if two types share a sub type the one returned is not
        // fixed.
        for (DeviceType<?> deviceType : deviceTypes) {
            if (deviceType.getSubType() == subType) {
                return deviceType;
            }
        }

        String errMsg = "Unknown sub type " + subType;
        throw new IllegalArgumentException(errMsg);
    }

    @Override
    public boolean isIgnorePathInSystemManagerDoesnotExist() {
        // The "TIID" path is required for a device group.
        return false;
    }
}
