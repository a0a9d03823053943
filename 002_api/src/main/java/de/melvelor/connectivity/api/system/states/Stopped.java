package de.melvelor.connectivity.api.system.states;

/**
 * This state marks the system as stopped: the user has put the system in
 * configuration mode to edit the system's configuration
 *
 */
public interface Stopped extends SystemState {
}
