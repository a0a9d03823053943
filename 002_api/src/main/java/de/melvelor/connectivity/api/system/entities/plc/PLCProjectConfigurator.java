package de.melvelor.connectivity.api.system.entities.plc;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.configurator.Configurator;

import java.io.File;

/**
 * This configurator provides means to change the PLC configuration by
 * mainly reading in some tpy file.
 * 
 */
public interface PLCProjectConfigurator extends Configurator {

	/**
	 * This method changes the current selected item in the PLC configuration to the passed 
	 * tpy-File so the symbols written here are mapped from there. A rescan is neccessary.
	 * 
	 * @param tpyFile file containing the TwincatPLCDeclarations
	 */
	void setPathToTpyFile(File tpyFile) throws InterruptedException, ConnectivityException;

	/**
	 * the PLC configuration is rescanned. This is neccessary to the newly set Filepath is 
	 * successfully identiied by the System.
	 * 
	 * @throws InterruptedException
	 * @throws ConnectivityException
	 */
	void rescanTpyFile() throws InterruptedException, ConnectivityException;

}
