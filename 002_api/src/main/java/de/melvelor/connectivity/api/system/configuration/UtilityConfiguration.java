package de.melvelor.connectivity.api.system.configuration;

import de.melvelor.connectivity.api.access.ConnectivityException;

/**
 * Provides some means to configure many kinds of Entities of a TwinCAT each,
 * since you can access most of these techniques also by normal Configurators,
 * but that's sometimes very annoying to program.
 * 
 */
public interface UtilityConfiguration {
	
	/**
	 * Enables the Autoboot of the Twincat System, perfect for
	 * applications without hmi.
	 * 
	 * @throws ConnectivityException is thrown at communication problems
	 * @throws InterruptedException is thrown, if something else throws an
	 * InterruptedException.
	 */
	void configureAutoboot() throws ConnectivityException, InterruptedException;
	
	/**
	 * Writes License data into the System Configuration.
	 * 
	 * @param license path to tlx file
	 * @throws ConnectivityException is thrown at communication problems
	 * @throws InterruptedException is thrown, if something else throws an
	 * InterruptedException.
	 */
	void configureLicense(String license) throws ConnectivityException, InterruptedException;
	
	/**
	 * Enables the Autorun of the Twincat System, perfect for
	 * applications without hmi.
	 * 
	 * @throws ConnectivityException is thrown at communication problems
	 * @throws InterruptedException is thrown, if something else throws an
	 * InterruptedException.
	 */
	void configureBootAutorun() throws ConnectivityException, InterruptedException;
	
	/**
	 * Sets the Auto logon function of the Twincat System.
	 *
	 * @param user the client user name
	 * @param password windows password
	 * @throws ConnectivityException is thrown at communication problems
	 * @throws InterruptedException is thrown, if something else throws an
	 * InterruptedException.
	 */
	void configureBootAutologon(String user, String password) throws ConnectivityException, InterruptedException;
	
	/**
	 * Sets the ejcProfibus.exe resource and overrules ESI. Please note: The scan may fail,
	 * if the specified resource does not match the connected box.
	 *
	 * @param ejcProfibusFile the file to ejcProfibus.exe
	 * @throws ConnectivityException is thrown at communication problems
	 * @throws InterruptedException is thrown, if something else throws an
	 * InterruptedException.
	 */
	void configureEjcProfibus(String ejcProfibusFile) throws ConnectivityException, InterruptedException;

}
