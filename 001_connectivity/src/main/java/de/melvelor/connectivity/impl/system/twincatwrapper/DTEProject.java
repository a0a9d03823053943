/*
 * Wraps a project COM object and leads on to its SystemManager, which is read from the project's
 * "Object" property; save forwards to the COM "Save" method.
 */
package de.melvelor.connectivity.impl.system.twincatwrapper;

import de.melvelor.commons.comwrapper.ComException;
import de.melvelor.commons.comwrapper.ComObject;
import de.melvelor.connectivity.api.access.ConnectivityException;

public class DTEProject extends ComObjectCommonWrapper {

    DTEProject(ComObject projectComObject) {
        super(projectComObject);
    }

    public SystemManager getSystemManager() throws InterruptedException, ConnectivityException {
        try {
            // Property reads do not go through invokeOnComObject, so the ComException is wrapped
            // here with a message naming the object that could not be obtained.
            ComObject systemManagerComObject = (ComObject) comObject.get("Object");
            return new SystemManager(systemManagerComObject);
        } catch (ComException exception) {
            throw new ConnectivityException("Can't create 'SystemManager'-ComObject.", exception);
        }
    }

    public void save() throws InterruptedException, ConnectivityException {
        invokeOnComObject("Save");
    }
}
