/*
 * Base class for the COM wrappers. It holds the wrapped ComObject and lets subclasses call the
 * object's methods by name.
 */
package de.melvelor.connectivity.impl.system.twincatwrapper;

import de.melvelor.commons.comwrapper.ComException;
import de.melvelor.commons.comwrapper.ComObject;
import de.melvelor.connectivity.api.access.ConnectivityException;

public class ComObjectCommonWrapper {

    protected final ComObject comObject;

    public ComObjectCommonWrapper(ComObject comObject) {
        this.comObject = comObject;
    }

    /**
     * A ComException becomes a ConnectivityException that keeps the cause as its cause.
     * InterruptedException passes through unchanged.
     */
    protected Object invokeOnComObject(String methodName, Object... params) throws InterruptedException, ConnectivityException {
        try {
            return comObject.invoke(methodName, params);
        } catch (ComException e) {
            throw new ConnectivityException(e);
        }
    }

}
