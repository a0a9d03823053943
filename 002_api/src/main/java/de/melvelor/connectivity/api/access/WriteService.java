package de.melvelor.connectivity.api.access;

/**
 * Write side of controller variable access. Variables come from newWriteVariable. They are then
 * passed as Object to a single write or added to a MassWriter. Because those parameters are
 * Object, the compiler does not check that an argument actually came from newWriteVariable.
 * Acknowledged and unacknowledged writes take the same argument. getAdvisedAdsSyncTimeoutMS is in
 * milliseconds.
 */
public interface WriteService {

	/**
	 * Creates a new mass writer without requiring any single write service anymore.
	 * @return
	 * 		the mass writer
	 */
	@SuppressWarnings("javadoc")
	public MassWriter newMassWriter();

	/**
	 * Creates a variable to write without creating a new own write service. Warning: if you use this
	 * vast a lot, you probably consume a lot of  memory without using it efficiently.
	 * @param type
	 * 		the type of the requested value, only primitive ones are supported yet
	 * @param variableIdentifier
	 * 		the variable identifier which is be used to label this issue during any exception handling
	 * @param indices
	 * 		the indices if the variable is an array or a structure the index of the desired member
	 * @return
	 * 		the new write variable
	 */
	public <T> T newWriteVariable(Class<T> type, String variableIdentifier, int... indices);
	
	/**
	 * Writes the value to the controller and acknowledge this command.
	 * Note: Only a single instance of each value is supported. If you have to modify more than one
	 * value use several write values and a mass write instance.
	 * @param variable
	 * 		the wrapper containing the value to store on the controller
	 * @throws ConnectivityException
	 * 		on any error during the write, it should contain some useful error message which helps
	 * 		in finding the error by logging and retracing
	 */
	public void doAcknowledgedWrite(Object variable) throws ConnectivityException;
	
	/**
	 * Writes the value to the controller but do not watch for unacknowledged writing (pls. be aware of using this).
	 * Note: Only a single instance of each value is supported. If you have to modify more than one
	 * value use several write values and a mass write instance.
	 * @param variable
	 * 		the wrapper containing the value to store on the controller
	 * @throws ConnectivityException
	 * 		on any error during the write, it should contain some useful error message which helps
	 * 		in finding the error by logging and retracing
	 */
	public void doUnacknowledgedWrite(Object variable) throws ConnectivityException;
	
	/**
	 * Returns an adviced sync timeout (in [ms]) which fits to the complexity of the service access.
	 * @return
	 * 		the adviced sync timeout (in [ms])
	 */
	public int getAdvisedAdsSyncTimeoutMS();
}
