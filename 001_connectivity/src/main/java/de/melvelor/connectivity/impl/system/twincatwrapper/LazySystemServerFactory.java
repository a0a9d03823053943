/*
 * Creates a TCSystemServer on the first request and hands the same instance out on every later
 * call.
 */
package de.melvelor.connectivity.impl.system.twincatwrapper;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.twincat.system.comwrapper.ComObjectFactory;
import de.melvelor.connectivity.twincat.system.comwrapper.TCSystemServer;

public class LazySystemServerFactory {

    private TCSystemServer systemServer;

    private ComObjectFactory comObjectFactory;

    public LazySystemServerFactory(ComObjectFactory comObjectFactory) {
        this.comObjectFactory = comObjectFactory;
    }

    /**
     * Being synchronized, concurrent first calls build only one server. If the constructor throws,
     * the field stays null and the next call tries again.
     */
    public synchronized TCSystemServer lazyCreate() throws ConnectivityException, InterruptedException {
        if (systemServer == null) {
            systemServer = new TCSystemServer(comObjectFactory);
        }
        return systemServer;
    }

}
