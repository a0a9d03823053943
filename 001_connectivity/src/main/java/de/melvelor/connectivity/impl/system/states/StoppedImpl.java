/*
 * Stopped state carrying no data; toString prints only its name.
 */
package de.melvelor.connectivity.impl.system.states;

import de.melvelor.connectivity.api.system.states.Stopped;

class StoppedImpl implements Stopped {

    @Override
    public String toString() {
        return "[StoppedImpl]";
    }
}
