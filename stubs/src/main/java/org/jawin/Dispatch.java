/*
 * Part of the stand-in for Jawin: the in-memory COM object that a DispatchPtr points to.
 */
package org.jawin;

/**
 * A late-bound COM object of a stand-in server, called by member name.
 */
public interface Dispatch {

    Object invoke(String name, Object[] args) throws COMException;

    Object get(String name, Object[] indices) throws COMException;

    void put(String name, Object value) throws COMException;
}
