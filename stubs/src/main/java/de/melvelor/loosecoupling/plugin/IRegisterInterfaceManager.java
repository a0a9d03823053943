/*
 * Stand-in for the plug-in framework's IRegisterInterfaceManager interface (the framework is the
 * host and is not rebuilt here).
 */
package de.melvelor.loosecoupling.plugin;

/**
 * Takes the interfaces a plug-in offers to the others, by name.
 */
public interface IRegisterInterfaceManager {

    void registerInterface(String name, Object implementation);
}
