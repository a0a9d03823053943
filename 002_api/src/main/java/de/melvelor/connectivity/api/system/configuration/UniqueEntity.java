package de.melvelor.connectivity.api.system.configuration;

/**
 * Each SystemConfiguration holds exactly one Entity exactly of each UniqueEntity subclass.
 * You can fetch all of these unique Entities with the getUniqueEntity() method of the 
 * SystemConfiguration.
 * These Entities provide a second view onto essential entities of the TwinCAT systems.
 * You can use the normal entities for configurattions like adding a device etc.
 * The uniqueEntities can be used to read out values from such entities.
 * 
 */
public interface UniqueEntity extends Entity {
}
