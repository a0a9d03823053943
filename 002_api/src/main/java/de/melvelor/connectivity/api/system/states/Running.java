package de.melvelor.connectivity.api.system.states;

/**
 * This state marks the system as running: a valid configuration has been
 * loaded/downloaded (i.e. activated) and is running
 *
 */
public interface Running extends SystemState {
}
