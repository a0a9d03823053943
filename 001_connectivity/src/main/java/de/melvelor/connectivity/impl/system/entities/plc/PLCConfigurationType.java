/*
 * Builds the PLC configuration entity from its system node and registers it and its projects in a
 * private EntityToSystemNodeRegistry, which the ConfiguratorFactoryImpl created alongside it uses
 * to find each project's node. createEntityFromSystemNode turns every child node into a
 * PLCProjectImpl, optionally extending its path through the injected
 * PlcProjectInstancePathExtension, then relates the configuration to each project.
 * invalidateEntity passes the configuration to the registry's invalidateEntityAndChildren, while
 * invalidating a box child is rejected.
 */
package de.melvelor.connectivity.impl.system.entities.plc;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.plc.PLCConfiguration;
import de.melvelor.connectivity.api.system.entities.plc.PLCProject;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.UniqueEntityType;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class PLCConfigurationType implements UniqueEntityType<PLCConfiguration> {
	private static final Logger log = Logger.getLogger(PLCConfigurationType.class);
	private final EntityToSystemNodeRegistry entityToSystemNodeRegistry = new EntityToSystemNodeRegistry();
	private final ConfiguratorFactoryImpl configuratorFactory = new ConfiguratorFactoryImpl(entityToSystemNodeRegistry);
	private final PlcProjectInstancePathExtension instanceExtension;

	public PLCConfigurationType(final PlcProjectInstancePathExtension plcProjectInstancePathExtension) {
		instanceExtension = plcProjectInstancePathExtension;
	}

	@Override
	public String getPathInSystemManager() {
		return "TIPC";
	}

	@Override
	public PLCConfiguration createEntityFromSystemNode(final SystemNode plcConfigurationNode) throws InterruptedException, ConnectivityException {
		final Collection<PLCProject> plcProjects = createPLCProjects(plcConfigurationNode);

		final PLCConfigurationImpl plcConfiguration = new PLCConfigurationImpl(plcProjects);
		// Projects are already registered with their own nodes inside createPLCProjects; here the
		// configuration itself is registered, then each project is recorded as related to it,
		// which is the link invalidateEntity relies on through invalidateEntityAndChildren.
		entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(plcConfiguration, plcConfigurationNode);

		for (final PLCProject plcProject : plcProjects) {
			entityToSystemNodeRegistry.registerEntityRelation(plcConfiguration, plcProject);
		}

		return plcConfiguration;
	}

	@Override
	public void invalidateEntity(final PLCConfiguration entity) throws InterruptedException, ConnectivityException {
		entityToSystemNodeRegistry.invalidateEntityAndChildren(entity);
	}

	@Override
	public void invalidateEntityChild(final PLCConfiguration entity, final Box child) throws InterruptedException, ConnectivityException {
		throw new UnsupportedOperationException("Unsupported for " + PLCConfigurationType.class.getSimpleName());
	}

	@Override
	public ConfiguratorFactory getConfiguratorFactory() {
		return configuratorFactory;
	}

	@Override
	public Class<PLCConfiguration> getEntityClass() {
		return PLCConfiguration.class;
	}

	private Collection<PLCProject> createPLCProjects(final SystemNode plcConfigurationNode) throws InterruptedException, ConnectivityException {
		final Collection<PLCProject> projects = new ArrayList<>();
		final int childCount = plcConfigurationNode.getChildCount();
		for (int child = 0; child < childCount; child++) {
			final SystemNode projectNode = plcConfigurationNode.getChild(child);
			log.debug("Child node #" + child + " has sub type " + projectNode.getItemSubTypeName());
			String pathName = projectNode.getPathName();
			// The path gets a suffix only when an extension is set and the path ends with the
			// genuine project path: with PlcProjectInstancePathExtensionImpl, a path ending in
			// RTControlApp becomes that path plus ^RTControlApp Instance, while a null extension
			// leaves every path unchanged.
			if (instanceExtension.getProjctPathExtension() != null && pathName.endsWith(instanceExtension.getGenuineProjectPath())) {
				pathName += "^" + instanceExtension.getProjctPathExtension();
			}
			final PLCProjectImpl entity = new PLCProjectImpl(projectNode.getName(), pathName);
			projects.add(entity);
			// Registering each project with its own node lets ConfiguratorFactoryImpl find that
			// node later when a project configurator is requested.
			entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(entity, projectNode);
		}
		return projects;
	}

	@Override
	public boolean isIgnorePathInSystemManagerDoesnotExist() {
		return false;
	}
}
