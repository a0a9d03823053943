/*
 * Stand-in for the plug-in framework's IQueryInterfaceManager interface (the framework is the host
 * and is not rebuilt here).
 */
package de.melvelor.loosecoupling.plugin;

/**
 * Hands out the interfaces that plug-ins registered, by name.
 */
public interface IQueryInterfaceManager {

    /**
     * @return the object registered under the name, or null
     */
    Object queryInterface(String name);
}
