/*
 * Plugs CANopen slave devices into the device-type mechanism: createEntityFromSystemNode turns a
 * device SystemNode into a CANopenSlave whose boxes are the child nodes carrying the configured
 * box subtype, and it destroys every other child. Each box, the device and each device-box
 * relation are recorded in one EntityToSystemNodeRegistry owned by this instance. That same
 * registry is handed to the configurator factory and used by invalidateEntity. The subtype codes
 * are fixed at construction and are returned or compared exactly as given.
 */
package de.melvelor.connectivity.impl.system.entities.devices.canopenslave;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.CANopenSlave;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.DefaultConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceAddressInfoConfigurator;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceAmsConfigurator;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceBoxScanner;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceType;
import de.melvelor.connectivity.impl.system.properties.DefaultNameConfigurator;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class CANopenSlaveDeviceType implements DeviceType<CANopenSlave> {

	private static final Logger log = Logger.getLogger(CANopenSlaveDeviceType.class);
	private final String canopenSlaveSubtypeName;
	private final int canopenSlaveDeviceSubtype;
	private final int canopenSlaveBoxSubtype;

	private final BoxFactory boxFactory = new BoxFactory();
	private final DeviceFactory deviceFactory = new DeviceFactory();
	/**
	 * Per-instance registry shared with configuratorFactory below; Java runs field initialisers in
	 * textual order, so it exists before that factory is built.
	 */
	private final EntityToSystemNodeRegistry entityToSystemNodeRegistry = new EntityToSystemNodeRegistry();
	/**
	 * Built over the listed configurator classes and the shared registry; getConfiguratorFactory
	 * always hands out this one instance.
	 */
	private final DefaultConfiguratorFactory configuratorFactory = new DefaultConfiguratorFactory(
			entityToSystemNodeRegistry, CANopenSlave.class, 
			DeviceAddressInfoConfigurator.class,
			DeviceAmsConfigurator.class, 
			DeviceBoxScanner.class,
			DefaultNameConfigurator.class);

	/**
	 * c'tor
	 * 
	 * @param name
	 *            the common name of this class
	 * @param subtype
	 *            the item subtype code used for entites of this class (see
	 *            {@link SystemNode#getItemSubType()}).
	 * @param boxType
	 *            the item subtype code used for boxes (see
	 *            {@link SystemNode#getItemSubType()}).
	 */
	public CANopenSlaveDeviceType(String name, int subtype, int boxType) {
		canopenSlaveSubtypeName = name;
		canopenSlaveDeviceSubtype = subtype;
		canopenSlaveBoxSubtype = boxType;
	}

	@Override
	public Class<CANopenSlave> getEntityClass() {
		return CANopenSlave.class;
	}

	@Override
	public ConfiguratorFactory getConfiguratorFactory() {
		return configuratorFactory;
	}

	@Override
	public int getSubType() {
		return canopenSlaveDeviceSubtype;
	}

	@Override
	public String getSubTypeName() {
		return canopenSlaveSubtypeName;
	}

	@Override
	public CANopenSlave createEntityFromSystemNode(SystemNode deviceNode) throws InterruptedException, ConnectivityException {
		log.debug("Getting child nodes as boxes...");
		// A HashSet is used, so the device's boxes do not come back in child order.
		Set<Box> boxes = new HashSet<Box>();
		int numberOfChildren = deviceNode.getChildCount();
		log.debug("Found " + numberOfChildren + " child nodes");
		for (int i = 0; i < numberOfChildren; i++) {
			SystemNode childNode = deviceNode.getChild(i);
			log.debug("Child node #" + i + " has sub type " + childNode.getItemSubType()); 
			// Example: if the type was constructed with boxType 7, a child reporting subtype 7
			// becomes a box, while a child reporting 8 is destroyed and never appears in the
			// device.
			if (childNode.getItemSubType() == canopenSlaveBoxSubtype) {
				Box box = boxFactory.createBox(childNode.getAsJDomElement());
				// Each box is registered against its own child node before the device exists, so
				// the registry has a node for every box.
				entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(box, childNode);
				boxes.add(box);
			}
			else {
				childNode.destroy();
			}
		}
		log.debug("Created " + boxes.size() + " boxes from child nodes");
		// The device is built only after every child has been processed, because it receives the
		// finished box set.
		CANopenSlaveDevice canOpenSlaveDevice = deviceFactory.create(deviceNode.getAsJDomElement(), boxes);
		// The device is registered with its node first and then linked to each box; these
		// relations are what tie the boxes to the device in the registry.
		entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(canOpenSlaveDevice, deviceNode);
		for (Box box : boxes) {
			entityToSystemNodeRegistry.registerEntityRelation(canOpenSlaveDevice, box);
		}
		return canOpenSlaveDevice;
	}

	@Override
	public void invalidateEntity(CANopenSlave entity) throws InterruptedException, ConnectivityException {
		// Hands the device to the per-instance registry that createEntityFromSystemNode filled.
		entityToSystemNodeRegistry.invalidateEntityAndChildren(entity);
	}

	@Override
	public void invalidateEntityChild(CANopenSlave entity, Box child) throws InterruptedException, ConnectivityException {
		// Single boxes cannot be invalidated on their own; callers get an
		// UnsupportedOperationException and have to invalidate the whole device through
		// invalidateEntity.
		throw new UnsupportedOperationException("Unsupported for " + CANopenSlave.class.getSimpleName());
	}
}
