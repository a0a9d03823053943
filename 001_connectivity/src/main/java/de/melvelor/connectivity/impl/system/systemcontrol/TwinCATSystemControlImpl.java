/*
 * Publishes the current SystemState through a property manager and switches it on request.
 * setCurrentSystemState first lets AdsClientController replace the ADS client for the new state
 * class. StateFactory then builds the state from that client plus the entity types, global
 * configurator factories, configurable strategy, COM thread strategy and tuning values held here.
 * Finally the state is stored in the manager, whose listeners are reached via getListenable. Run
 * and stop requests skip all this and go straight to the system server from the lazy factory.
 */
package de.melvelor.connectivity.impl.system.systemcontrol;

import de.melvelor.commons.comwrapper.ComObjectRepository;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.TwinCATSystemControl;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.api.system.states.SystemState;
import de.melvelor.connectivity.impl.system.configurator.GlobalConfiguratorFactory;
import de.melvelor.connectivity.impl.system.entities.UniqueEntityType;
import de.melvelor.connectivity.impl.system.states.ConfigurableStrategy;
import de.melvelor.connectivity.impl.system.states.StateFactory;
import de.melvelor.connectivity.impl.system.twincatwrapper.LazySystemServerFactory;
import de.melvelor.connectivity.twincat.ads.AdsClient;
import de.melvelor.loosecoupling.property.Listenable;
import de.melvelor.loosecoupling.property.util.DefaultPropertyManager;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

/**
 * System controller. Delivers and manages the current {@link SystemState} of the system.
 */
public class TwinCATSystemControlImpl implements TwinCATSystemControl {
    private final static Logger log = Logger.getLogger(TwinCATSystemControlImpl.class);
    // Used to enable lazy creation of the system server.
    private final LazySystemServerFactory lazySystemServerFactory;
    // Manages the current SystemState of the system
    private final DefaultPropertyManager<SystemState> systemStateManager = new DefaultPropertyManager<SystemState>(
            TwinCATSystemControlImpl.class.getSimpleName());
    // Creates/deletes the AdsClient according to the current SystemState
    private final AdsClientController adsClientController = new AdsClientController();
    private final Collection<UniqueEntityType<?>> uniqueEntityTypes;
    // Global Configurators (i.e. not mapped to one specific Entity). All return
    // types are subtypes of Configurator
    private final Collection<GlobalConfiguratorFactory<? extends Configurator>> globalConfiguratorFactories;
    private final ConfigurableStrategy configurableStrategy;
    /**
     * Passed unchanged to every state built by StateFactory, along with the hca values and
     * logEveryError below.
     */
    private final ComObjectRepository.ComThreadStrategy comThreadStrategy;
    private final int hcaIterations; 
    private final int hcaCallWaitMS;
    private final boolean logEveryError;
    
    TwinCATSystemControlImpl(
            LazySystemServerFactory lazySystemServerFactory,
            Collection<UniqueEntityType<?>> uniqueEntityTypes,
            Collection<GlobalConfiguratorFactory<? extends Configurator>> globalConfiguratorFactories,
            ConfigurableStrategy configurableStrategy, 
            ComObjectRepository.ComThreadStrategy comThreadStrategy,
            int hcaIterations, 
            int hcaCallWaitMS,
            boolean logEveryError) {
        this.lazySystemServerFactory = lazySystemServerFactory;
        // Both collections are copied into HashSets, so later changes to the caller's collections
        // do not reach the states, and equal entries collapse to one.
        this.uniqueEntityTypes = new HashSet<UniqueEntityType<?>>(uniqueEntityTypes);
        this.globalConfiguratorFactories = new HashSet<GlobalConfiguratorFactory<? extends Configurator>>(globalConfiguratorFactories);
        this.configurableStrategy = configurableStrategy;
        this.comThreadStrategy = comThreadStrategy;
        this.hcaIterations = hcaIterations; 
        this.hcaCallWaitMS = hcaCallWaitMS; 
        this.logEveryError = logEveryError;
    }
    
    @Override
    public Listenable<SystemState> getListenable() {
        return systemStateManager.getListenable();
    }
    
    @Override
    public void setSystemToRunState() throws InterruptedException, ConnectivityException {
        // The server is requested from the lazy factory on each call. This method does not publish
        // a new state; only setCurrentSystemState changes what listeners see.
        lazySystemServerFactory.lazyCreate().systemStart();
    }
    
    @Override
    public void setSystemToStopState() throws InterruptedException, ConnectivityException {
        lazySystemServerFactory.lazyCreate().systemStop();
    }
    
    /**
     * Each call replaces the ADS client and creates a new state object, even when stateClass is
     * unchanged. For a state other than Configurable or Running, the state is built with a null
     * client.
     */
    public <T extends SystemState> void setCurrentSystemState(Class<T> stateClass) {
        log.debug("Switching to state of type " + stateClass);
        
        AdsClient adsClient = adsClientController.getAdsClientForSystemState(stateClass);
        // Requires the AdsClient to be already updated (above)
        SystemState targetState = StateFactory.create(stateClass, adsClient, uniqueEntityTypes, globalConfiguratorFactories, configurableStrategy, comThreadStrategy, hcaIterations, hcaCallWaitMS, logEveryError);
        
        log.debug("AdsClient is now " + adsClient + ", system state is now " + targetState + ". Going to notify listeners.");
        // Hands the new state to the property manager, so listeners see it only after both the
        // client and the state are built.
        systemStateManager.getChangeable().change(targetState);
        log.debug("Done switching to state of type " + stateClass);
    }
}
