/*
 * Stand-in for the plug-in framework's IPlugIn interface (the framework is the host and is not
 * rebuilt here); it holds the members this project implements.
 */
package de.melvelor.loosecoupling.plugin;

/**
 * Lifecycle of a plug-in as the framework drives it: register, connect, start, shutdown.
 */
public interface IPlugIn {

    /**
     * Registers the interfaces the plug-in offers.
     *
     * @return the plug-in version
     */
    int register(IRegisterInterfaceManager interfaceMgr);

    /**
     * Looks up the interfaces of other plug-ins that this one needs.
     *
     * @return true when connected
     */
    boolean connect(IQueryInterfaceManager interfaceMgr);

    void start();

    void shutdown();

    boolean isStarted();

    boolean canShutdown();
}
