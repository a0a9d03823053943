package de.melvelor.connectivity.api.access;

/**
 * The mass writer enables writing several variables within <b>one</b> single ADS call. It is faster
 * and consumes less network traffic than write them separately. The collect ordering as well as the write
 * results are both the same as they have been added.
 */
public interface MassWriter {
	
	/**
	 * Adds a variable to the next mass write.
	 * @param variable
	 * 		the variable to write later on
	 */
	public void addToMassWriter(Object variable);

	/**
	 * Composes all the added variables to a single ADS call and writes them to the controller.
	 * @throws ConnectivityException
	 * 		on any error during the write, it should contain some useful error message which helps
	 * 		in finding the error by logging and retracing
	 */
	public void doMassWrite() throws ConnectivityException;

	/**
	 * Composes all the added variables to a single ADS call and writes them to the controller.
	 * @throws ConnectivityException
	 * 		on any error during the write, it should contain some useful error message which helps
	 * 		in finding the error by logging and retracing
	 */
	public void doAcknowledgedMassWrite() throws ConnectivityException;
}
