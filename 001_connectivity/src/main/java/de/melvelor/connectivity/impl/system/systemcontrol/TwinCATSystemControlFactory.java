/*
 * Builds a system controller whose configurable strategy is a ConfigurableStrategyImpl made from
 * the file system and the XAE shell name. Every other argument is handed to
 * TwinCATSystemControlImpl unchanged.
 */
package de.melvelor.connectivity.impl.system.systemcontrol;

import de.melvelor.commons.comwrapper.ComObjectRepository;
import de.melvelor.connectivity.api.twincat.ConnectivityFileSystem;
import de.melvelor.connectivity.impl.system.configurator.GlobalConfiguratorFactory;
import de.melvelor.connectivity.impl.system.entities.UniqueEntityType;
import de.melvelor.connectivity.impl.system.states.ConfigurableStrategy;
import de.melvelor.connectivity.impl.system.twincatwrapper.LazySystemServerFactory;

import java.util.Collection;

/**
 * Factory for {@link TwinCATSystemControlImpl}.
 */
public class TwinCATSystemControlFactory {
    /**
     * Each call makes its own strategy and controller, so two controllers never share solution,
     * project or system manager state. The hca values and logEveryError are only passed through.
     */
    public static TwinCATSystemControlImpl createSystemControl(ConnectivityFileSystem connectivityFileSystem, String tcXaeShellName,
            ComObjectRepository.ComThreadStrategy comThreadStrategy, LazySystemServerFactory lazySystemServerFactory, 
            Collection<GlobalConfiguratorFactory<?>> globalConfiguratorFactories, Collection<UniqueEntityType<?>> uniqueEntityTypes, int hcaIterations,
            int hcaCallWaitMS, boolean logEveryError) {
        ConfigurableStrategy defaultConfigurableStrategy = new ConfigurableStrategyImpl(connectivityFileSystem, tcXaeShellName);
        
        return new TwinCATSystemControlImpl(lazySystemServerFactory, uniqueEntityTypes, globalConfiguratorFactories,
                defaultConfigurableStrategy, comThreadStrategy, hcaIterations, hcaCallWaitMS, logEveryError);
    }
}
