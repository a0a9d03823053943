/*
 * Maps a requested state interface to its implementation in this package. Only Configurable uses
 * the entity types, configurator factories, strategy, COM thread strategy and repository settings;
 * Running takes just the ADS client, and Stopped and Unknown take nothing.
 */
package de.melvelor.connectivity.impl.system.states;

import de.melvelor.commons.comwrapper.ComObjectRepository;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.api.system.states.Configurable;
import de.melvelor.connectivity.api.system.states.Running;
import de.melvelor.connectivity.api.system.states.Stopped;
import de.melvelor.connectivity.api.system.states.SystemState;
import de.melvelor.connectivity.api.system.states.Unknown;
import de.melvelor.connectivity.impl.system.configurator.GlobalConfiguratorFactory;
import de.melvelor.connectivity.impl.system.entities.UniqueEntityType;
import de.melvelor.connectivity.twincat.ads.AdsClient;

import java.util.Collection;

public class StateFactory {

    public static <T extends SystemState> SystemState create(Class<T> stateClass,
                                                             AdsClient adsClient,
                                                             Collection<UniqueEntityType<?>> uniqueEntityTypes,
                                                             Collection<GlobalConfiguratorFactory<? extends Configurator>> globalConfiguratorFactories,
                                                             ConfigurableStrategy configurableStrategy,
                                                             ComObjectRepository.ComThreadStrategy comThreadStrategy,
                                                             int hcaIterations,
                                                             int hcaCallWaitMS,
                                                             boolean logEveryError) {
        // The check uses equals on the class, so only the four interface classes themselves match;
        // an implementation class or a subtype falls through to the exception.
        if (stateClass.equals(Configurable.class)) {
            return new ConfigurableImpl(configurableStrategy, comThreadStrategy, uniqueEntityTypes, globalConfiguratorFactories, adsClient, hcaIterations, hcaCallWaitMS, logEveryError);
        } else if (stateClass.equals(Running.class)) {
            // Gets the same ADS client as Configurable would, so either state yields it through
            // AdsClientHolder.
            return new RunningImpl(adsClient);
        } else if (stateClass.equals(Stopped.class)) {
            return new StoppedImpl();
        } else if (stateClass.equals(Unknown.class)) {
            return new UnknownImpl();
        } else {
            // Any other state class fails with an unchecked IllegalArgumentException instead of a
            // null result.
            throw new IllegalArgumentException("Unknown state class " + stateClass);
        }
    }
}
