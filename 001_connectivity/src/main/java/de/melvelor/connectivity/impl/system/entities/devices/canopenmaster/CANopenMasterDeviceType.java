/*
 * Entity type that turns a CANopen master system node and its children into a CANopenMaster entity
 * with its boxes. Children whose item subtype equals the configured box subtype are parsed into
 * boxes and registered with their node; all other children are destroyed. The master is then built
 * from the node, registered, and linked to each box in the registry. The configurator factory
 * shares that registry, and the invalidate methods work through it.
 */
package de.melvelor.connectivity.impl.system.entities.devices.canopenmaster;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.CANopenMaster;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceType;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Entity type for CANopenMaster entities
 */
public class CANopenMasterDeviceType implements DeviceType<CANopenMaster> {
	
	/** Log4j logger for this class. */
	private static final Logger logger = Logger.getLogger(CANopenMasterDeviceType.class);
	
	/**
	 * Subtype name returned by getSubTypeName.
	 */
	private final String canopenMasterSubtypeName;
	/**
	 * Subtype returned by getSubType for the master device itself.
	 */
	private final int canopenMasterDeviceSubtype;
	/**
	 * Item subtype that marks a child node as a CANopen box when compared in
	 * createEntityFromSystemNode.
	 */
	private final int canopenMasterBoxSubtype;
	private final BoxFactory boxFactory    = new BoxFactory();
	private final DeviceFactory deviceFactory = new DeviceFactory();
	/**
	 * One registry per type instance; field initialisers run in textual order, so it exists before
	 * the configurator factory on the next line is built with it.
	 */
	private final EntityToSystemNodeRegistry entityToSystemNodeRegistry = new EntityToSystemNodeRegistry();
	private final CANopenMasterConfiguratorFactory configuratorFactory = new CANopenMasterConfiguratorFactory(entityToSystemNodeRegistry);
	
	/**
	 * Create CANOpenMaster entity type
	 * @param name 
	 * @param subtype 
	 * @param boxType 
	 */
	public CANopenMasterDeviceType(String name, int subtype, int boxType) {
		canopenMasterSubtypeName = name;
		canopenMasterDeviceSubtype = subtype;
		canopenMasterBoxSubtype = boxType;
	}


	@Override
	public Class<CANopenMaster> getEntityClass() {
		return CANopenMaster.class;
	}

	@Override
	public ConfiguratorFactory getConfiguratorFactory() {
		return configuratorFactory;
	}

	@Override
	public int getSubType() {
		return canopenMasterDeviceSubtype;
	}

	@Override
	public String getSubTypeName() {
		return canopenMasterSubtypeName;
	}

	@Override
	public CANopenMaster createEntityFromSystemNode(SystemNode deviceNode) throws InterruptedException, ConnectivityException {
		Set<Box> boxes = new HashSet<>();
		int numberOfChildren = deviceNode.getChildCount();
		if(logger.isDebugEnabled()){
			logger.debug("Getting child nodes as boxes, got "+numberOfChildren+" children.");
		}
		for(int i = 0;i<numberOfChildren;i++) {
			SystemNode childNode = deviceNode.getChild(i);
			if(logger.isDebugEnabled()){
				logger.debug("Child node #"+i+" has sub type "+childNode.getItemSubType());
			}
			// Only children whose subtype matches the box subtype given to the constructor become
			// boxes; the rest are destroyed at once since they are neither kept nor registered.
			if(childNode.getItemSubType() == canopenMasterBoxSubtype) {
				Box box = boxFactory.createBox(childNode.getAsJDomElement());
				entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(box, childNode);
				boxes.add(box);
			} else {
				// free resources from unused node
				childNode.destroy();
			}
		}
		if(logger.isDebugEnabled()){
			logger.debug("Created "+boxes.size()+" boxes from child nodes");
		}		
		// The master is built only after every box exists, because its constructor takes the
		// finished box set; the box relations are registered after the master's own node
		// registration.
		CANopenMasterDevice canOpenMasterDevice = deviceFactory.create(deviceNode.getAsJDomElement(), boxes);
		entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(canOpenMasterDevice, deviceNode);
		for(Box box:boxes) entityToSystemNodeRegistry.registerEntityRelation(canOpenMasterDevice, box);
		return canOpenMasterDevice;
	}

	@Override
	public void invalidateEntity(CANopenMaster entity) throws InterruptedException, ConnectivityException {
		// Invalidation is handed to the registry, which holds the node and parent-child relations
		// recorded during creation.
		entityToSystemNodeRegistry.invalidateEntityAndChildren(entity);		
	}

	@Override
	public void invalidateEntityChild(CANopenMaster entity, Box child) throws InterruptedException, ConnectivityException {
		entityToSystemNodeRegistry.invalidateEntityChild(entity, child);		
	}	
}
