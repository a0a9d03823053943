package de.melvelor.connectivity.api.system.states;

/**
 * this is a marker interface to allow typing for the TwinCAT system states. It
 * only makes sense if used with the actual types derived from it
 *
 */
public interface SystemState {

}
