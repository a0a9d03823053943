/*
 * Wraps the top-level DTE COM object and starts the wrapper chain VisualStudioDTE, DTESolution,
 * DTEProject, SystemManager, SystemNode.
 */
package de.melvelor.connectivity.impl.system.twincatwrapper;

import de.melvelor.commons.comwrapper.ComException;
import de.melvelor.commons.comwrapper.ComObject;
import de.melvelor.connectivity.api.access.ConnectivityException;

public class VisualStudioDTE extends ComObjectCommonWrapper {

    public VisualStudioDTE(ComObject visualStudioDTEComObject) {
        super(visualStudioDTEComObject);
    }

    public DTESolution getSolution() throws InterruptedException, ConnectivityException {
        try {
            // Reads the "Solution" property directly, so the ComException is wrapped here with a
            // message naming the object.
            ComObject solutionComObject = (ComObject) comObject.get("Solution");
            return new DTESolution(solutionComObject);
        } catch (ComException exception) {
            throw new ConnectivityException("Can't create 'Solution'-ComObject.", exception);
        }
    }
}
