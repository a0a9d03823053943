package de.melvelor.connectivity.api.system.configurator;

/**
 * Marker type. ConfiguratorProvider only hands out subtypes of this interface.
 */
public interface Configurator {
// tag interface
}
