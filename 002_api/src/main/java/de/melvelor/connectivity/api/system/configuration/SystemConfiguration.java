package de.melvelor.connectivity.api.system.configuration;

/**
 * Read-only counterpart to the Configurators. Each UniqueEntity subtype is looked up by its class
 * and occurs exactly once per configuration.
 */
public interface SystemConfiguration {
	
	/**
	 * Each SystemConfiguration holds exactly one Entity exactly of each UniqueEntity subclass.
	 * You can fetch all of these unique Entities with this method.
	 * That means, you pass the class of the needed UniqueEntity as parameter and get that class
	 * with the corresponding instance of the Entity filled by this SystemConfiguration
	 * 
	 * @param <T> subclass of UniqueEntity
	 * @param c Class which belongs to a subclass of UniqueEntity
	 * @return instance of that UniqueEntity
	 */
	<T extends UniqueEntity> T getUniqueEntity(Class<T> c);

}
