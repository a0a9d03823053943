package de.melvelor.connectivity.impl.system.states;

import de.melvelor.commons.comwrapper.ComObjectRepository;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemManager;

/**
 * The specific configuration strategy.
 * Defines how to deal with the state "Configurable".
 */
public interface ConfigurableStrategy {

    /**
     * Creates a systemManager with the prelookup of all required com objects from the Twincat system factory.
     * This method must not perform additional INITIALIZE things and may not interact with the user.
     * @param cor com object repository.
     * @return the configuration context.
     * @throws ConnectivityException if the context cannot be created.
     */
    SystemManager createConfigurationContext(ComObjectRepository cor) throws ConnectivityException;

    /**
     * Creates a new configuration without taking care on existing systems.
     *
     * This methods usually has to interact with the user and has do INITIALIZATION stuff.
     * Examples:
     * - ask for file location (create solution)
     *
     * @param cor The com object repository.
     * @return the new configuration loaded into a systemManager.
     * @throws ConnectivityException if creating a new configuration fails.
     */
    SystemManager newConfiguration(ComObjectRepository cor) throws ConnectivityException;

    /**
     * Reopens an already loaded solution.
     *
     * This method does INITIALIZATION stuff. Examples:
     * - ask the user based on some marker were to save/reopen the solution.
     * - avoid INITIALIZE things like "User expects all products to be open" etc.
     *
     * @param cor A newly created com object repository for the reopened config.
     * @return the System manager for the new configuration.
     * @throws ConnectivityException if reopening the solution fails.
     */
    SystemManager reopenSolution(ComObjectRepository cor) throws ConnectivityException;

    /**
     * Saves the solution.
     * In case for file based solutions: Creates a file based copy.
     * In case of server solutions: a copy of the solution on the server.
     * Hints:
     * - No backup means: save to all solution files.
     * - Backup means: only temporary or backupfile somewhere without loading.
     * -- do not rename the currently loaded solution!
     *
     * @throws InterruptedException if waiting for the user interaction is interrupted.
     * @throws ConnectivityException if saving fails.
     */
    void saveConfigurationSnapshot(boolean isBackup) throws InterruptedException, ConnectivityException;

    /**
     * Activates the currently loaded configuration.
     * Somehow prepares the system for the production.
     * In a file based solution, we have to save our configuration to some persistent storage.
     * Also, the configuration must be taken over to the autoload location files.
     * The activation will happen in a way that the system is able to restart the clients without interaction.
     * @throws ConnectivityException if the activation fails.
     */
    void activateConfiguration() throws InterruptedException, ConnectivityException;

    /**
     * Sets the system to run state - may fail if a rescan or anything needs to be done.
     * @throws ConnectivityException if setting to run mode fails.
     */
    void setSystemToRunState() throws InterruptedException, ConnectivityException;

    /**
     * Destroys everything (like closing connections).
     */
    void destroy();
}
