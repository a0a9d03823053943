package de.melvelor.connectivity.api.system.states;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configuration.SystemConfiguration;
import de.melvelor.connectivity.api.system.configuration.UtilityConfiguration;
import de.melvelor.connectivity.api.system.configurator.ConfiguratorProvider;

/**
 * State in which a configuration can be opened, edited, saved and activated, and the system
 * switched to run mode. All members except isConfigurationOpen and getConfiguratorProvider declare
 * InterruptedException, so callers must handle interruption.
 */
public interface Configurable extends SystemState {

	/**
	 * Plain query that declares no checked exceptions, unlike the configuration operations.
	 */
	public boolean isConfigurationOpen();

	/**
	 * get a configurator provider
	 * 
	 * @return the provider to use to get the respective configurator
	 */
	public ConfiguratorProvider getConfiguratorProvider();

	/**
	 * get the current configuration
	 * 
	 * @return a representation of the current configuration
	 * @throws ConnectivityException
	 * @throws InterruptedException
	 */
	public SystemConfiguration getConfigurationSnapshot() throws ConnectivityException, InterruptedException;

	/**
	 * Returns a UtilityConfiguration instead of a SystemConfiguration. It throws the same
	 * exceptions as getConfigurationSnapshot.
	 */
	public UtilityConfiguration getUtiliyConfigurationSnapshot() throws ConnectivityException, InterruptedException;

	/**
	 * create a new (empty) configuration
	 * 
	 * @throws InterruptedException
	 * @throws ConnectivityException
	 */
	public void newConfiguration() throws InterruptedException, ConnectivityException;

	/**
	 * creates a new configuration from a pre-defined template
	 * 
	 * @throws InterruptedException
	 * @throws ConnectivityException
	 */
	public void openConfigurationFromTemplate() throws InterruptedException, ConnectivityException;

	/**
	 * (re)opens an existing configuration
	 * 
	 * @throws InterruptedException
	 * @throws ConnectivityException
	 */
	public void reopenConfiguration() throws InterruptedException, ConnectivityException;

	/**
	 * saves the current configuration
	 * 
	 * @param saveAsDeviceTemplate
	 *            additionally save as new device template
	 * @throws InterruptedException
	 * @throws ConnectivityException
	 */
	public void saveConfigurationSnapshot(boolean saveAsDeviceTemplate) throws InterruptedException,
			ConnectivityException;

	/**
	 * checks configuration and activates it
	 * 
	 * @throws InterruptedException
	 * @throws ConnectivityException
	 */
	public void activateConfiguration() throws InterruptedException, ConnectivityException;

	/**
	 * make the system go to the run mode
	 * 
	 * @throws InterruptedException
	 * @throws ConnectivityException
	 */
	public void setSystemToRunState() throws InterruptedException, ConnectivityException;

	/**
	 * closes the configuration dialog
	 * 
	 * @throws InterruptedException
	 * @throws ConnectivityException
	 */
	public void closeConfiguration() throws InterruptedException, ConnectivityException;
}
