package de.melvelor.connectivity.api.access;

/**
 * Read side of controller variable access. Each method takes the value type as a Class, so the
 * generic result and handler types follow from it. variableIdentifier only labels error reports.
 * The varargs indices may be left out, in which case an empty array arrives. register and
 * unregister take the same argument list, so a caller needs the handler reference it registered in
 * order to unregister it.
 */
public interface ReadService {

	/**
	 * Reads the value of the given receiver variable from the controller.
	 * @param type
	 * 		the type of the requested value, only primitive ones are supported yet
	 * @param variableIdentifier
	 * 		the variable identifier which is be used to label this issue during any exception handling
	 * @param indices
	 * 		the indices if the variable is an array or a structure the index of the desired member
	 * @return
	 * 		the requested value
	 * @throws ConnectivityException
	 * 		on any error during the read, it should contain some useful error message which helps
	 * 		in finding the error by logging and retracing
	 */
	public <T> T doRead(Class<T> type, String variableIdentifier, int... indices) throws ConnectivityException;

	/**
	 * Registers the given receiver variable to observe it. If the variable has been changed, the
	 * local observer handler will be informed.
	 * @param type
	 * 		the type of the requested value, only primitive ones are supported yet
	 * @param changedHandler
	 * 		the local observer handler to inform about modifications
	 * @param variableIdentifier
	 * 		the variable identifier which is be used to label this issue during any exception handling
	 * @param indices
	 * 		the indices if the variable is an array or a structure the index of the desired member
	 * @throws ConnectivityException
	 * 		on any error during the registering, it should contain some useful error message
	 * 		which helps in finding the error by logging and retracing
	 */
	public <T> void register(Class<T> type, ChangedHandler<T> changedHandler, String variableIdentifier, int... indices) throws ConnectivityException;

	/**
	 * Unregisters the given receiver variable to stop observing it.
	 * @param type
	 * 		the type of the requested value, only primitive ones are supported yet
	 * @param changedHandler
	 * 		the local observer handler which should not be informed anymore about modifications
	 * @param variableIdentifier
	 * 		the variable identifier which is be used to label this issue during any exception handling
	 * @param indices
	 * 		the indices if the variable is an array or a structure the index of the desired member
	 * @throws ConnectivityException
	 * 		on any error during the unregistering, it should contain some useful error message
	 * 		which helps in finding the error by logging and retracing
	 */
	public <T> void unregister(Class<T> type, ChangedHandler<T> changedHandler, String variableIdentifier, int... indices) throws ConnectivityException;
}
