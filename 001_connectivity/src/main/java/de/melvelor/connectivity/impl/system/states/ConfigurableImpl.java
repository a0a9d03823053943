/*
 * Holds the Configurable state, which has at most one configuration context at a time: a
 * ComObjectRepository, the SystemManager the ConfigurableStrategy builds from it, and a
 * ConfiguratorProvider built for that manager. newConfiguration, openConfigurationFromTemplate and
 * reopenConfiguration each create a fresh repository, ask the strategy for a SystemManager in a
 * different way, then build the global configurators and provider; closeConfiguration tears the
 * context down. A non-null SystemManager is the only open marker, so snapshot, activate, save,
 * reopen and close throw unless an open has succeeded, while the new and template opens throw if a
 * context already exists.
 */
package de.melvelor.connectivity.impl.system.states;

import de.melvelor.commons.comwrapper.ComException;
import de.melvelor.commons.comwrapper.ComObjectRepository;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configuration.SystemConfiguration;
import de.melvelor.connectivity.api.system.configuration.UtilityConfiguration;
import de.melvelor.connectivity.api.system.configurator.Configurator;
import de.melvelor.connectivity.api.system.configurator.ConfiguratorProvider;
import de.melvelor.connectivity.api.system.states.Configurable;
import de.melvelor.connectivity.impl.system.configuration.SystemConfigurationBuilder;
import de.melvelor.connectivity.impl.system.configuration.UtilityConfigurationBuilder;
import de.melvelor.connectivity.impl.system.configurator.GlobalConfiguratorFactory;
import de.melvelor.connectivity.impl.system.entities.UniqueEntityType;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemManager;
import de.melvelor.connectivity.twincat.ads.AdsClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Implementation of the Configurable state.
 *
 * This state has a configuration strategy, that may differ based on the type of solution.
 */
class ConfigurableImpl implements Configurable, AdsClientHolder {

    private final AdsClient adsClient;

    /**
     * Strategy for this solution.
     * This strategy defines how to open configurations and deal with them.
     */
    private final ConfigurableStrategy configurableStrategy;

    /**
     * Passed to initialize on each repository that createNewComObjectRepository creates.
     */
    private final ComObjectRepository.ComThreadStrategy comThreadStrategy;

    /**
     * Built once in the constructor from the unique entity types and reused for snapshots of
     * whichever SystemManager is currently open.
     */
    private final SystemConfigurationBuilder systemConfigurationBuilder;

    private final UtilityConfigurationBuilder utilityConfigurationBuilder;

    /**
     * The delivered Configuratortypes.
     */
    private final Collection<GlobalConfiguratorFactory<? extends Configurator>> globalConfiguratorFactories;

    private final Collection<UniqueEntityType<?>> uniqueEntityTypes;

    /**
     * These three values are passed unchanged to the constructor of each new ComObjectRepository.
     */
    private final int hcaIterations;
    private final int hcaCallWaitMS;
    private final boolean logEveryError;

    /**
     * The provider for all configurators. Null if no config currently open.
     */
    private ConfiguratorProvider configuratorProvider;

    /**
     * Repository of the current context, replaced on each open; destroyConfigurationContext
     * destroys it but does not clear the field, so it keeps pointing at the destroyed repository
     * until the next open.
     */
    private ComObjectRepository cor;
    /**
     * Non-null exactly while a configuration is open; isConfigurationOpen reads only this field.
     */
    private SystemManager systemManager;

    ConfigurableImpl (
            ConfigurableStrategy configurationStrategy,
            ComObjectRepository.ComThreadStrategy comThreadStrategy,
            Collection<UniqueEntityType<?>> uniqueEntityTypes,
            Collection<GlobalConfiguratorFactory<? extends Configurator>> globalConfiguratorFactories,
            AdsClient adsClient,
            int hcaIterations,
            int hcaCallWaitMS,
            boolean logEveryError) {
        systemConfigurationBuilder = new SystemConfigurationBuilder(uniqueEntityTypes);
        utilityConfigurationBuilder = new UtilityConfigurationBuilder();
        this.globalConfiguratorFactories = globalConfiguratorFactories;
        this.uniqueEntityTypes = uniqueEntityTypes;
        this.adsClient = adsClient;
        this.configurableStrategy = configurationStrategy;
        this.comThreadStrategy = comThreadStrategy;
        this.hcaIterations = hcaIterations;
        this.hcaCallWaitMS = hcaCallWaitMS;
        this.logEveryError = logEveryError;
    }

    public ConfiguratorProvider getConfiguratorProvider() {
        return configuratorProvider;
    }

    @Override
    public AdsClient getAdsClient() {
        return adsClient;
    }

    public boolean isConfigurationOpen() {
        return systemManager != null;
    }

    public SystemConfiguration getConfigurationSnapshot() throws ConnectivityException, InterruptedException {
        throwIfNoConfigurationOpen();
        return systemConfigurationBuilder.create(systemManager);
    }

    public UtilityConfiguration getUtiliyConfigurationSnapshot() throws ConnectivityException {
        throwIfNoConfigurationOpen();
        return utilityConfigurationBuilder.create(systemManager);
    }

    /**
     * Requires an open context but delegates entirely to the strategy; this class keeps no record
     * of whether activation happened.
     */
    public void activateConfiguration() throws InterruptedException, ConnectivityException {
        throwIfNoConfigurationOpen();
        configurableStrategy.activateConfiguration();
    }

    /**
     * isBackup is forwarded as is; by the strategy contract, true means a temporary or backup copy
     * that must not rename the loaded solution, and false means saving to all solution files.
     */
    public void saveConfigurationSnapshot(boolean isBackup) throws InterruptedException, ConnectivityException {
        throwIfNoConfigurationOpen();
        configurableStrategy.saveConfigurationSnapshot(isBackup);
    }

    /**
     * Creates and initializes the repository for one context; a ComException from initialize is
     * wrapped in ConnectivityException so callers see a single exception type.
     */
    private ComObjectRepository createNewComObjectRepository() throws InterruptedException, ConnectivityException {
        ComObjectRepository cor = new ComObjectRepository(hcaIterations, hcaCallWaitMS, logEveryError);
        try {
            cor.initialize(comThreadStrategy);
        } catch (ComException e) {
            throw new ConnectivityException(e);
        }
        return cor;
    }

    public void newConfiguration() throws InterruptedException, ConnectivityException {
        throwIfConfigurationOpen();
        // The repository is assigned before the strategy runs so that destroyConfigurationContext
        // can reach it if the strategy throws.
        cor = createNewComObjectRepository();
        // The strategy may ask the user for input here. If it throws, the system manager stays
        // null, the state still reads as not open, and the new repository is destroyed again.
        try {
            systemManager = configurableStrategy.newConfiguration(cor);
        } catch (ConnectivityException e) {
            destroyConfigurationContext();
            throw e;
        }
        // Each open builds new global configurators from every factory, bound to the new
        // SystemManager, so none carry over from an earlier context.
        Collection<Configurator> globalConfigurators = new ArrayList<>();
        for (GlobalConfiguratorFactory<?> factory : globalConfiguratorFactories) {
            globalConfigurators.add(factory.create(systemManager));
        }
        // The provider is set last; until this line getConfiguratorProvider returns null even
        // though isConfigurationOpen already reports true.
        configuratorProvider = new ConfiguratorProviderImpl(new HashSet<>(uniqueEntityTypes), globalConfigurators);
    }

    public void openConfigurationFromTemplate() throws InterruptedException, ConnectivityException {
        throwIfConfigurationOpen();
        cor = createNewComObjectRepository();
        try {
            // Unlike newConfiguration, the strategy contract here forbids user interaction and
            // extra initialization; it only looks up the COM objects needed for a SystemManager.
            systemManager = configurableStrategy.createConfigurationContext(cor);
        } catch (ConnectivityException e) {
            destroyConfigurationContext();
            throw e;
        }
        Collection<Configurator> globalConfigurators = new ArrayList<>();
        for (GlobalConfiguratorFactory<?> factory : globalConfiguratorFactories) {
            globalConfigurators.add(factory.create(systemManager));
        }
        configuratorProvider = new ConfiguratorProviderImpl(new HashSet<>(uniqueEntityTypes), globalConfigurators);
    }

    public void reopenConfiguration() throws InterruptedException, ConnectivityException {
        throwIfNoConfigurationOpen();
        // Order matters: the backup snapshot is taken while the old context still exists, because
        // after destroyConfigurationContext the strategy has been destroyed and no manager is
        // open.
        configurableStrategy.saveConfigurationSnapshot(true);
        destroyConfigurationContext();
        cor = createNewComObjectRepository();
        try {
            // If reopening fails, the new repository is destroyed as well and the state ends
            // closed with the old context already gone; a retry then has to use newConfiguration
            // or openConfigurationFromTemplate, since reopen requires an open context.
            systemManager = configurableStrategy.reopenSolution(cor);
        } catch (ConnectivityException e) {
            destroyConfigurationContext();
            throw e;
        }
        Collection<Configurator> globalConfigurators = new ArrayList<>();
        for (GlobalConfiguratorFactory<?> factory : globalConfiguratorFactories) {
            globalConfigurators.add(factory.create(systemManager));
        }
        configuratorProvider = new ConfiguratorProviderImpl(new HashSet<>(uniqueEntityTypes), globalConfigurators);
    }

    public void closeConfiguration() throws InterruptedException, ConnectivityException {
        throwIfNoConfigurationOpen();
        destroyConfigurationContext();
    }

    /**
     * Unlike the other operations, this does not check for an open context; it goes to the
     * strategy in any case.
     */
    public void setSystemToRunState() throws InterruptedException, ConnectivityException {
        configurableStrategy.setSystemToRunState();
    }

    @Override
    public String toString() {
        return "[ConfigurableImpl(adsClient=" + adsClient + ")]";
    }

    /**
     * The provider and manager are cleared before the repository is destroyed, so even if
     * cor.destroy throws, the state already reads as closed; the strategy's destroy runs before
     * the repository is released.
     */
    private void destroyConfigurationContext() throws InterruptedException, ConnectivityException {
        configuratorProvider = null;
        configurableStrategy.destroy();
        systemManager = null;
        try {
            cor.destroy();
        } catch (ComException e) {
            throw new ConnectivityException(e);
        }
    }

    private void throwIfConfigurationOpen() throws ConnectivityException {
        if (isConfigurationOpen()) {
            throw new ConnectivityException("Currently a configuration is already open");
        }
    }

    private void throwIfNoConfigurationOpen() throws ConnectivityException {
        if (!isConfigurationOpen()) {
            throw new ConnectivityException("Currently no system configuration open");
        }
    }
}
