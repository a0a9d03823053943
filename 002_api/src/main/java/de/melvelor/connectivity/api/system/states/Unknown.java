package de.melvelor.connectivity.api.system.states;

/**
 * This marks the system as being in an unknown state. The system is maybe not
 * even initialized
 *
 */
public interface Unknown extends SystemState {
}
