/*
 * Stand-in for the commons COM wrapper library's ComException, written from this project's callers.
 */
package de.melvelor.commons.comwrapper;

/**
 * A COM call through a ComObjectRepository failed.
 */
public class ComException extends Exception {

    private static final long serialVersionUID = 1L;

    public ComException(String message) {
        super(message);
    }

    public ComException(String message, Throwable cause) {
        super(message, cause);
    }
}
