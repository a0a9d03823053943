/*
 * Holds a device group's devices and, per device class, the adapter address infos found for that
 * class. Every query works on the stored collections at call time, and no results are cached.
 */
package de.melvelor.connectivity.impl.system.entities.devicegroup;

import de.melvelor.connectivity.api.system.entities.devicegroup.DeviceGroup;
import de.melvelor.connectivity.api.system.entities.devicegroup.DeviceGroupMap;
import de.melvelor.connectivity.api.system.entities.devices.Device;
import de.melvelor.connectivity.api.system.properties.AddressInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

class DeviceGroupImpl implements DeviceGroup {

    /**
     * Both the map and the device collection are kept as passed in, and address-info collections
     * are returned without copying.
     */
    private final Map<Class<? extends Device>, Collection<AddressInfo>> deviceClassToAddressInfosMap;
    private final Collection<Device> devices;

    DeviceGroupImpl(Map<Class<? extends Device>, Collection<AddressInfo>> deviceClassToAddressInfosMap,
            Collection<Device> devices) {
        this.deviceClassToAddressInfosMap = deviceClassToAddressInfosMap;
        this.devices = devices;
    }

    @Override
    public <T extends Device> Collection<AddressInfo> getMatchingAdapterAddressInfosForDeviceType(Class<T> deviceClass) {
        if (deviceClassToAddressInfosMap.containsKey(deviceClass)) {
            return deviceClassToAddressInfosMap.get(deviceClass);
        }

        // An unknown class yields an empty list rather than null.
        return Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Device> Collection<T> getDevicesByType(Class<T> deviceType) {
        // Uses isInstance, so subclasses of deviceType are included; order follows the device
        // collection.
        Collection<T> result = new LinkedList<>();
        for (Device device : devices) {
            if (deviceType.isInstance(device)) {
                result.add((T)device);
            }
        }

        return result;
    }

    @Override
    public DeviceGroupMap getDeviceGroupMap() {
        DeviceGroupMap deviceGroupMap = new DeviceGroupMap();
        devices.forEach(device -> {
            deviceGroupMap.addToMapIfInstanceOf(device);
        });

        return deviceGroupMap;
    }

    @Override
    public Collection<Device> getAllDevices() {
        // Returns a copy, so callers may change the result without affecting the group.
        return new LinkedList<>(devices);
    }

    @Override
    public Device getDeviceByName(String deviceName) {
        // Linear search by exact name; the first match wins, and null means no device has that
        // name.
        for (Device device : devices) {
            if (device.getName().equals(deviceName)) {
                return device;
            }
        }

        return null;
    }
}
