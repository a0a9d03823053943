package de.melvelor.connectivity.foreign.bytesystem;

public class SystemException extends Exception{

	private static final long serialVersionUID = -444361644210533854L;

	/**
	 * Stays null unless the (String, Long) constructor supplied a value.
	 */
	private Long errorId;
	
	public SystemException() {
	}
	
	public SystemException(String s) {
		super(s);
	}

	/**
	 * @param s Exception message
	 * @param errorId error ID of system exception if appplicable (otherwise use null)
	 */
	public SystemException(String s, Long errorId) {
		super(s);
		this.errorId = errorId;
	}
	
	public SystemException(Throwable cause){
		super(cause);
	}
	
	
	/**
	 * @return if available, the ID of the system exception which triggered this exception
	 */
	public Long getErrorId(){
		return errorId;
	}
}
