/*
 * Describes the Motherboard Diagnosis device type: its subtype number and name, and how entities
 * of it are built from system nodes and invalidated. Each instance owns one registry that links
 * each entity it creates to the node it came from. The same registry feeds the configurator
 * factory, so configurators and invalidation see the same entity-to-node pairs. Such a device has
 * no boxes, so only the name configurator is offered.
 */
package de.melvelor.connectivity.impl.system.entities.devices.motherboarddiag;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.MotherboardDiagnosis;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.DefaultConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceType;
import de.melvelor.connectivity.impl.system.properties.DefaultNameConfigurator;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

public class MotherboardDiagnosisDeviceType implements DeviceType<MotherboardDiagnosis> {

	private final String motherboardDiagnosisSubtypeName;
	private final int motherboardDiagnosisDeviceSubtype;
	/**
	 * Per-type registry; created entities are entered here, and the configurator factory and
	 * invalidation both read it.
	 */
	private final EntityToSystemNodeRegistry entityToSystemNodeRegistry = new EntityToSystemNodeRegistry();
	/**
	 * Only a name configurator is listed, so configurators of other types are not available for
	 * these entities.
	 */
	private final DefaultConfiguratorFactory configuratorFactory = new DefaultConfiguratorFactory(
			entityToSystemNodeRegistry, MotherboardDiagnosis.class, DefaultNameConfigurator.class);

	public MotherboardDiagnosisDeviceType(String name, int subtype) {
		motherboardDiagnosisSubtypeName = name;
		motherboardDiagnosisDeviceSubtype = subtype;
	}

	@Override
	public int getSubType() {
		return motherboardDiagnosisDeviceSubtype;
	}

	@Override
	public String getSubTypeName() {
		return motherboardDiagnosisSubtypeName;
	}

	@Override
	public Class<MotherboardDiagnosis> getEntityClass() {
		return MotherboardDiagnosis.class;
	}

	@Override
	public MotherboardDiagnosis createEntityFromSystemNode(SystemNode deviceNode) throws InterruptedException, ConnectivityException {
		// The device takes the node's name and path name, and the pairing is registered before
		// returning so that later configurator lookups and invalidateEntity can find the node.
		MotherboardDiagnosisDevice device = new MotherboardDiagnosisDevice(deviceNode.getName(), deviceNode.getPathName());
		entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(device, deviceNode);
		return device;
	}

	@Override
	public void invalidateEntity(MotherboardDiagnosis entity) throws InterruptedException, ConnectivityException {
		// Clears the entity and anything registered beneath it, using the pairs added in
		// createEntityFromSystemNode.
		entityToSystemNodeRegistry.invalidateEntityAndChildren(entity);
	}

	@Override
	public void invalidateEntityChild(MotherboardDiagnosis entity, Box child) throws InterruptedException, ConnectivityException {
		// The device has no boxes, so there is never a child to invalidate and any call fails.
		throw new UnsupportedOperationException("Unsupported for " + MotherboardDiagnosis.class.getSimpleName());
	}

	@Override
	public ConfiguratorFactory getConfiguratorFactory() {
		return configuratorFactory;
	}
}
