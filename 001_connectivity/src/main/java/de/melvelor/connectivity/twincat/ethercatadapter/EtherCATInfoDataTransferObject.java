package de.melvelor.connectivity.twincat.ethercatadapter;

/*******************************************************************************
 * DTO for a struct of the form:
 * STRUCT
 * Port        : INT;                      (*Nummer des übermittelten Ports der E-bus Terminal, 0 = nicht in Konfiguration*)
 * State       : DWORD;                    (*Status der Kommunikation Terminal, Link, EtherCAT*)
 * WcState     : BOOL;                     (*Working Counter zum Buskoppler 1: Fehler bei Übertragung zum Buskoppler*)
 * END_STRUCT;
 *
 */
public interface EtherCATInfoDataTransferObject {

	public boolean getWcState();

	public int getState();

	/**
	 * Zero marks a terminal that is not in the configuration; the adapter skips such entries and
	 * keys its listenables by this value.
	 */
	public int getPort();
}
