/*
 * Stand-in for Jawin's COMException (Jawin and the COM servers behind it can't be had here),
 * written from this project's callers.
 */
package org.jawin;

/**
 * A COM call failed.
 */
public class COMException extends Exception {

    private static final long serialVersionUID = 1L;

    public COMException(String message) {
        super(message);
    }
}
