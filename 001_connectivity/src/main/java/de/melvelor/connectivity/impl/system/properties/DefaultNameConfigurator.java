/*
 * Renames a system node by forwarding setName to the SystemNode held since construction; the
 * node's exceptions reach the caller unchanged.
 */
package de.melvelor.connectivity.impl.system.properties;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.properties.NameConfigurator;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

public class DefaultNameConfigurator implements NameConfigurator {

    private final SystemNode node;

    public DefaultNameConfigurator(SystemNode node) {
        this.node = node;
    }

    @Override
    public void setName(String name) throws ConnectivityException, InterruptedException {
        node.setName(name);
    }
}
