/*
 * Unknown state carrying no data; toString prints only its name.
 */
package de.melvelor.connectivity.impl.system.states;

import de.melvelor.connectivity.api.system.states.Unknown;

class UnknownImpl implements Unknown {

    @Override
    public String toString() {
        return "[UnknownImpl]";
    }
}
