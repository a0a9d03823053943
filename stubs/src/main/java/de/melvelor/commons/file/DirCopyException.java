/*
 * Stand-in for the commons file library's DirCopyException, written from this project's callers.
 */
package de.melvelor.commons.file;

/**
 * A directory could not be copied or deleted.
 */
public class DirCopyException extends Exception {

    private static final long serialVersionUID = 1L;

    public DirCopyException(String message, Throwable cause) {
        super(message, cause);
    }
}
