/*
 * Plugs EtherCAT devices into the device-type mechanism: createEntityFromSystemNode turns a device
 * SystemNode into an EtherCAT entity whose boxes are the children with a subtype in the configured
 * set, and it destroys the other children. Boxes that have an address are put into a map from
 * address to box, and every box shares that map to find its previous box later. The boxes, the
 * device and the device-box relations go into a per-instance registry that also backs the
 * configurator factory and invalidateEntity.
 */
package de.melvelor.connectivity.impl.system.entities.devices.ethercat;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.EtherCAT;
import de.melvelor.connectivity.api.system.entities.devices.EtherCATBox;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceType;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class EtherCATDeviceType implements DeviceType<EtherCAT> {

	private final static Logger logger = Logger.getLogger(EtherCATDeviceType.class);
	private final String ethercatSubtypeName;
	private final int ethercatDeviceSubtype;
	private final Set<Integer> ethercatBoxSubtypes;

	private final BoxFactory boxFactory = new BoxFactory();
	private final DeviceFactory deviceFactory = new DeviceFactory();
	private final EntityToSystemNodeRegistry entityToSystemNodeRegistry = new EntityToSystemNodeRegistry();
	/**
	 * Declared after the registry field, so Java's in-order field initialisation hands this
	 * factory the registry that this class fills.
	 */
	private final EtherCATConfiguratorFactory configuratorFactory = new EtherCATConfiguratorFactory(entityToSystemNodeRegistry);

	/**
	 * Instantiates a device type plugin for EtherCAT.
	 * 
	 * @param name
	 *            the common name of this class
	 * @param subtype
	 *            the item subtype code used for devices (see {@link SystemNode#getItemSubType()}).
	 * @param ethercatBoxSubtypes
	 *            the possible item subtype code used for boxes (see {@link SystemNode#getItemSubType()}).
	 */
	public EtherCATDeviceType(String name, int subtype, Set<Integer> ethercatBoxSubtypes) {
		ethercatSubtypeName = name;
		ethercatDeviceSubtype = subtype;
		this.ethercatBoxSubtypes = ethercatBoxSubtypes;
	}

	/**
	 * Takes the logging work as a lambda, so its string building and node calls run only when
	 * debug logging is enabled; MyRunnable lets that work throw the checked exceptions this method
	 * declares.
	 */
	private void logIfDebug(MyRunnable runnable) throws InterruptedException, ConnectivityException {
		if (logger.isDebugEnabled()) {
			runnable.run();
		}
	}

	@Override
	public int getSubType() {
		return ethercatDeviceSubtype;
	}

	@Override
	public String getSubTypeName() {
		return ethercatSubtypeName;
	}

	@Override
	public Class<EtherCAT> getEntityClass() {
		return EtherCAT.class;
	}

	@Override
	public ConfiguratorFactory getConfiguratorFactory() {
		return configuratorFactory;
	}

	@Override
	public EtherCAT createEntityFromSystemNode(SystemNode deviceNode) throws InterruptedException, ConnectivityException {
		logIfDebug(() -> logger.debug("Getting " + deviceNode.getChildCount() + " child nodes as boxes ..."));
		// Shared with every box built below; because it keeps filling after each box is created,
		// previous-box lookups made after this method returns see all boxes that have an address.
		Map<Integer, EtherCATBoxImpl> mapPortToEtherCATBox = new HashMap<>();
		List<EtherCATBox> boxes = new ArrayList<>();
		for (int i = 0; i < deviceNode.getChildCount(); i++) {
			SystemNode childNode = deviceNode.getChild(i);
			// A copy of i is needed because lambdas can only capture effectively final locals.
			int j = i;
			logIfDebug(() -> logger.debug("Child node #" + j + " has sub type " + childNode.getItemSubType() + " and name " + childNode.getName()));
			if (ethercatBoxSubtypes.contains(childNode.getItemSubType())) {
				EtherCATBoxImpl box = boxFactory.createFromJDomRepresentation(childNode.getAsJDomElement(), mapPortToEtherCATBox);
				if (box.hasAddress()) {
					Integer address = box.getAddress();
					logIfDebug(() -> logger.debug("Child node #" + j + " is EtherCAT box with address " + address));
					// A later box with the same address replaces the earlier one in the map, but
					// both boxes stay in the box list.
					mapPortToEtherCATBox.put(address, box);
				}
				else {
					logIfDebug(() -> logger.debug("Child node #" + j + " is EtherCAT box without address"));
				}
				boxes.add(box);
				entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(box, childNode);
			}
			else {
				childNode.destroy();
			}
		}
		logIfDebug(() -> logger.debug("Created " + boxes.size() + " boxes from child nodes"));
		// The device is created only after the loop, so it receives the complete box list, kept in
		// child order.
		EtherCATDevice device = deviceFactory.create(deviceNode.getAsJDomElement(), boxes);
		entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(device, deviceNode);
		for (Box box : boxes) {
			entityToSystemNodeRegistry.registerEntityRelation(device, box);
		}
		return device;
	}

	@Override
	public void invalidateEntity(EtherCAT entity) throws InterruptedException, ConnectivityException {
		entityToSystemNodeRegistry.invalidateEntityAndChildren(entity);
	}

	@Override
	public void invalidateEntityChild(EtherCAT entity, Box child) throws InterruptedException, ConnectivityException {
		// Single boxes cannot be invalidated on their own; callers get an
		// UnsupportedOperationException and have to invalidate the whole device through
		// invalidateEntity.
		throw new UnsupportedOperationException("Unsupported for " + EtherCAT.class.getSimpleName());
	}

	/**
	 * Works like Runnable but may throw InterruptedException and ConnectivityException, so logging
	 * lambdas can contain calls that throw them.
	 */
	public interface MyRunnable {
		void run() throws InterruptedException, ConnectivityException;
	}
}
