package de.melvelor.connectivity.api.system.configurator;

import de.melvelor.connectivity.api.system.configuration.Entity;

/**
 * Provides access to all implemented Configurators. The first time a Configurator is used,
 * it is ensured that the specified SystemConfiguration is loaded and logged in.
 * 
 *
 */
public interface ConfiguratorProvider {
	
	/**
	 * Checks whether a Configurator registered for the passed subclass of Configurator
	 * can be instantiated
	 * 
	 * @param <T> subclass of Configurator
	 * @param c Class belonging to T
	 * @param e Entity need by that Configurator
	 * @return true, if a Configurator for this class exists and can be instantiated
	 */
	<T extends Configurator> boolean existsConfiguratorForEntity(Class<T> c, Entity e);
	
	/**
	 * Returns an Configurator, which has been registered for the passed subclass of Configurator.
	 * 
	 * @param <T> subclass of Configurator
	 * @param c Class belonging to T
	 * @param e Entity need by that Configurator
	 * @return Registered and instantiated Configurator
	 * @throws IllegalArgumentException, if there is no corresponding Configurator for 
	 * the passed class. You can check first with {@link #existsConfiguratorForEntity(Class, Entity)}.
	 */
	<T extends Configurator> T getConfiguratorForEntity(Class<T> c, Entity e);
	
	/**
	 * Checks whether a Configurator registered for the passed subclass of Configurator
	 * can be instantiated
	 * 
	 * @param <T> subclass of Configurator
	 * @param c Class belonging to T
	 * @return true, if a Configurator for this class exists and can be instantiated
	 */
	<T extends Configurator> boolean existsGlobalConfigurator(Class<T> c);
	
	/**
	 * Returns an Configurator, which has been registered for the passed subclass of Configurator.
	 * 
	 * @param <T> subclass of Configurator
	 * @param c Class belonging to T
	 * @return Registered and instantiated Configurator
	 * @throws IllegalArgumentException, if there is no corresponding Configurator for 
	 * the passed class. You can check first with {@link #existsGlobalConfigurator(Class)}.
	 */
	<T extends Configurator> T getGlobalConfigurator(Class<T> c);

}
