/*
 * Supplies the global variable linker for an opened configuration: create wraps the given
 * SystemManager in a VariableLinkerImpl, and getGlobalConfiguratorType reports VariableLinker as
 * the interface type of what create returns.
 */
package de.melvelor.connectivity.impl.system.global;

import de.melvelor.connectivity.api.system.global.VariableLinker;
import de.melvelor.connectivity.impl.system.configurator.GlobalConfiguratorFactory;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemManager;

public class VariableLinkerFactory implements GlobalConfiguratorFactory<VariableLinker> {

    @Override
    public VariableLinker create(SystemManager systemManager) {
        return new VariableLinkerImpl(systemManager);
    }

    @Override
    public Class<VariableLinker> getGlobalConfiguratorType() {
        return VariableLinker.class;
    }
}
