package de.melvelor.connectivity.api.system.configuration;

/**
 * The top level interface of all Entities within this API.
 * 
 */
public interface Entity {
}
