/*
 * Stand-in for Jawin's Ole32 (Jawin can't be had here); the in-memory COM servers need no
 * initialized thread, so both calls are plain.
 */
package org.jawin.win32;

import org.jawin.COMException;

/**
 * COM initialization of the calling thread.
 */
public class Ole32 {

    /**
     * Empty in this stub, unlike Jawin, which initializes COM on the calling thread.
     */
    public static void CoInitialize() throws COMException {
    }

    public static void CoUninitialize() throws COMException {
    }
}
