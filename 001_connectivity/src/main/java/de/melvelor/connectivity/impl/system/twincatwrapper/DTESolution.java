/*
 * Wraps a solution COM object, obtained from VisualStudioDTE.getSolution, and forwards create,
 * add, find, save and close calls to it.
 */
package de.melvelor.connectivity.impl.system.twincatwrapper;

import de.melvelor.commons.comwrapper.ComObject;
import de.melvelor.connectivity.api.access.ConnectivityException;

public class DTESolution extends ComObjectCommonWrapper {

    DTESolution(ComObject solutionComObject) {
        super(solutionComObject);
    }

    /**
     * Unlike the other methods here, this one returns the resulting COM object raw instead of
     * wrapping it.
     */
    public ComObject createDTESolution(String path, String filename) throws InterruptedException, ConnectivityException {
        return (ComObject) invokeOnComObject("Create", path, filename);
    }

    /**
     * Both project lookups wrap whatever COM object the call returns in a DTEProject. From there,
     * getSystemManager continues the chain down to the configuration tree.
     */
    public DTEProject addExistingProject(String filename) throws InterruptedException, ConnectivityException {
        ComObject projectComObject = (ComObject) invokeOnComObject("AddFromFile", filename);
        return new DTEProject(projectComObject);
    }

    public DTEProject findProject(String filename) throws InterruptedException, ConnectivityException {
        ComObject projectComObject = (ComObject) invokeOnComObject("FindProjectItem", filename);
        return new DTEProject(projectComObject);
    }

    public void saveAs(String filename) throws InterruptedException, ConnectivityException {
        invokeOnComObject("SaveAs", filename);
    }

    public void close() throws InterruptedException, ConnectivityException {
        invokeOnComObject("Close");
    }

}
