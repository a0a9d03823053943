/*
 * Exposes configuration operations on a system-manager COM object: opening or creating a
 * configuration, looking up tree items by path, linking and unlinking variables, saving and
 * activating the configuration, and starting or querying the runtime. Each method forwards its
 * arguments unchanged, in the given order, to exactly one COM method through invokeOnComObject and
 * wraps or casts the result where there is one.
 */
package de.melvelor.connectivity.impl.system.twincatwrapper;

import de.melvelor.commons.comwrapper.ComObject;
import de.melvelor.connectivity.api.access.ConnectivityException;

public class SystemManager extends ComObjectCommonWrapper {

    public SystemManager(ComObject systemManagerComObject) {
        super(systemManagerComObject);
    }

    public void openConfiguration(String filename) throws InterruptedException, ConnectivityException {
        invokeOnComObject("OpenConfiguration", filename);
    }

    public void newConfiguration() throws InterruptedException, ConnectivityException {
        invokeOnComObject("NewConfiguration");
    }

    /**
     * Resolves the tree path through "LookupTreeItem" and wraps the returned COM object in a new
     * SystemNode, which is the starting point for reading and editing the tree.
     */
    public SystemNode getSystemNode(String path) throws InterruptedException, ConnectivityException {
        return new SystemNode((ComObject) invokeOnComObject("LookupTreeItem", path));
    }

    public void linkVariables(String variable1, String variable2) throws InterruptedException, ConnectivityException {
        invokeOnComObject("LinkVariables", variable1, variable2);
    }

    /**
     * This overload sends the two bit offsets and the bit size after the two variable names, to
     * the same "LinkVariables" COM method as the two-argument form.
     */
    public void linkVariables(
            String variable1, String variable2,
            int bitOffset1, int bitOffset2, int bitSize) throws InterruptedException, ConnectivityException {
        invokeOnComObject("LinkVariables", variable1, variable2, bitOffset1, bitOffset2, bitSize);
    }

    public void unlinkVariables(String variable1, String variable2) throws InterruptedException, ConnectivityException {
        invokeOnComObject("UnlinkVariables", variable1, variable2);
    }

    public void saveConfiguration(String filename) throws InterruptedException, ConnectivityException {
        invokeOnComObject("SaveConfiguration", filename);
    }

    public void activateConfiguration() throws InterruptedException, ConnectivityException {
        invokeOnComObject("ActivateConfiguration");
    }

    public void startRestartTwinCAT() throws InterruptedException, ConnectivityException {
        invokeOnComObject("StartRestartTwinCAT");
    }

    /**
     * The COM result is cast to Boolean, so a result of any other type throws ClassCastException.
     */
    public Boolean isTwinCATStarted() throws InterruptedException, ConnectivityException {
        return (Boolean) invokeOnComObject("IsTwinCATStarted");
    }

}
