package de.melvelor.connectivity.api.system;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.states.SystemState;
import de.melvelor.loosecoupling.property.Listenable;

/**
 * Provides the ability to control a TwinCAT System. This means
 * you can switch its state.
 * 
 */
public interface TwinCATSystemControl {
	
	/**
	 * Sets the TwinCAT System into Run mode
	 * @throws InterruptedException Thrown, if somewhere else throws an InterruptedException, normally you
	 * don't want to throw this. If you implement this, I suggest to wrap all your
	 * InterruptedsExceptions into an ConnectivityException
	 * @throws ConnectivityException Thrown, if something else goes wrong. You see the finer details by the 
	 * exeption's message. 
	 */
	void setSystemToRunState() throws InterruptedException, ConnectivityException;
	
	/**
	 * Returns means to listen to the underlying SystemState.
	 * 
	 * @return a listenable SystemState
	 */
	Listenable<SystemState> getListenable();
	
	/**
	 * Sets the TwinCAT System into Stop mode
	 * @throws InterruptedException Thrown, if somewhere else throws an InterruptedException, normally you
	 * don't want to throw this. If you implement this, I suggest to wrap all your
	 * InterruptedsExceptions into an ConnectivityException
	 * @throws ConnectivityException Thrown, if something else goes wrong. You see the finer details by the 
	 * exeption's message. 
	 */
	void setSystemToStopState() throws InterruptedException, ConnectivityException;

}
