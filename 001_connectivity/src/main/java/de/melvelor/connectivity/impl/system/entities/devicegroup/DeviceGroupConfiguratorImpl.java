/*
 * Edits a device group's system node by adding a device by class, deleting a device, or deleting a
 * box under a device. Device classes are resolved to their DeviceType through a map built once at
 * construction. Each deletion first invalidates the entity or child through its device type and
 * only then removes the matching child node.
 */
package de.melvelor.connectivity.impl.system.entities.devicegroup;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devicegroup.DeviceGroupConfigurator;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.Device;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceType;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class DeviceGroupConfiguratorImpl implements DeviceGroupConfigurator {

    private final SystemNode node;
    /**
     * Keyed by each type's exact entity class; if two types report the same class, the one
     * iterated later overwrites the earlier.
     */
    private final Map<Class<? extends Device>, DeviceType<? extends Device>> deviceClassToTypeMap = new HashMap<>();

    DeviceGroupConfiguratorImpl(SystemNode node, Collection<DeviceType<? extends Device>> deviceTypes) {
        this.node = node;

        // prepare device class to type map
        for (DeviceType<? extends Device> deviceType : deviceTypes) {
            deviceClassToTypeMap.put(deviceType.getEntityClass(), deviceType);
        }
    }

    @Override
    public <T extends Device> void addDevice(Class<T> deviceClass)
            throws IllegalArgumentException, InterruptedException, ConnectivityException {
        DeviceType<T> deviceType = getDeviceTypeForDeviceClass(deviceClass);
        // Creates the child from the type's sub type name and sub type; the returned wrapper is
        // passed to destroy at once and no handle is kept.
        SystemNode deviceNode = node.createChild(deviceType.getSubTypeName(), deviceType.getSubType());
        deviceNode.destroy();
    }

    @Override
    public <T extends Device> void deleteDevice(T device) throws InterruptedException, ConnectivityException {
        // Resolved by runtime class, so a device of a subclass still finds the type whose entity
        // class it is assignable to.
        DeviceType<T> deviceType = getDeviceTypeForDevice(device);
        if (deviceType == null) {
            throw new ConnectivityException("No device type found for device " + device);
        }

        deviceType.invalidateEntity(device);
        // The device node is removed by the device's name, whereas deleteChildFromDevice finds
        // nodes by path suffix.
        node.deleteChild(device.getName());
    }

    /**
     * Returns the first direct child whose path name ends with childPath, or null when none does;
     * matching is by suffix, not equality.
     */
    private SystemNode getChild(SystemNode parent, String childPath)
            throws InterruptedException, ConnectivityException {
        SystemNode child = null;
        for (int index = 0; index < parent.getChildCount(); index++) {
            SystemNode nodeChild = parent.getChild(index);
            if (nodeChild.getPathName().endsWith(childPath)) {
                child = nodeChild;
                break;
            }
        }

        return child;
    }

    @Override
    public <T extends Device> void deleteChildFromDevice(T device, Box child)
            throws InterruptedException, ConnectivityException {
        DeviceType<T> deviceType = getDeviceTypeForDevice(device);
        if (deviceType == null) {
            throw new ConnectivityException("No device type found for device " + device);
        }

        deviceType.invalidateEntityChild(device, child);
        // If the device node or the box node is not found, nothing is deleted and no error is
        // raised, although the child has already been invalidated.
        SystemNode deviceNode = getChild(node, device.getPath());
        if (deviceNode != null) {
            SystemNode boxNode = getChild(deviceNode, child.getPath());
            if (boxNode != null) {
                deviceNode.deleteChild(boxNode.getName());
            }
        }
    }

    private <T extends Device> DeviceType<T> getDeviceTypeForDeviceClass(Class<T> deviceClass)
            throws IllegalArgumentException {
        // Exact class match only: a subclass of a registered device class is rejected with
        // IllegalArgumentException.
        if (!deviceClassToTypeMap.containsKey(deviceClass)) {
            String errMsg = "Unknown device class " + deviceClass;
            throw new IllegalArgumentException(errMsg);
        }

        @SuppressWarnings("unchecked")
        DeviceType<T> result = (DeviceType<T>) deviceClassToTypeMap.get(deviceClass);
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T extends Device> DeviceType<T> getDeviceTypeForDevice(Device device) {
        // Iterates HashMap values, so when several types accept the device's class the one
        // returned is not fixed; null means no type fits, which both callers turn into
        // ConnectivityException.
        for (DeviceType<?> deviceType : deviceClassToTypeMap.values()) {
            if (deviceType.getEntityClass().isAssignableFrom(device.getClass())) {
                return (DeviceType<T>) deviceType;
            }
        }

        return null;
    }
}
