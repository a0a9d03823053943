/*
 * Drives the COM object created from the TcSystemSrv.TcSystemServer progId. It reads SystemState
 * first and calls StartSystem or StopSystem only when the state differs from the target value. ref
 * and unref forward to the wrapped object's reference count.
 */
package de.melvelor.connectivity.twincat.system.comwrapper;

import de.melvelor.connectivity.api.access.ConnectivityException;

public class TCSystemServer  {
    private final ComObject comObject;

    public TCSystemServer (ComObjectFactory comObjectFactory) throws ConnectivityException, InterruptedException {
        comObject = comObjectFactory.createComObject("TcSystemSrv.TcSystemServer");
    }

    public void systemStart() throws InterruptedException, ConnectivityException {
        // The cast throws ClassCastException if the property is not an Integer, and a null state
        // throws NullPointerException at equals.
        Integer state = (Integer) comObject.get("SystemState");

        if (!state.equals(5)) { // Run
            comObject.invoke("StartSystem");
        }
    }

    public void systemStop() throws InterruptedException, ConnectivityException {
        Integer state = (Integer) comObject.get("SystemState");

        if (!state.equals(6)) { // Stop
            comObject.invoke("StopSystem");
        }
    }


    public Integer getSystemState() throws InterruptedException, ConnectivityException {
        return (Integer) comObject.get("SystemState");
    }

    public void ref() {
        comObject.ref();
    }

    /**
     * The unref that brings the count to zero closes the COM object.
     */
    public void unref() throws InterruptedException, ConnectivityException {
        comObject.unref();
    }
}
