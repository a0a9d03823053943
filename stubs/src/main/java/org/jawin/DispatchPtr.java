/*
 * Stand-in for Jawin's DispatchPtr (Jawin and the COM servers behind it can't be had here), written
 * from this project's callers: it points to an object of an in-memory stand-in server.
 */
package org.jawin;

/**
 * A late-bound pointer to a COM object.
 */
public class DispatchPtr {

    private final Dispatch target;

    private volatile boolean closed;

    /**
     * Creates the object of the given progId; an unknown progId is refused.
     */
    public DispatchPtr(String progId) throws COMException {
        // Creates the object from the in-memory registry in ComServers rather than through the COM
        // runtime, so only progIds registered there exist, while Jawin has Windows create the
        // class registered for the progId.
        this(ComServers.create(progId));
    }

    public DispatchPtr(Dispatch target) {
        this.target = target;
    }

    public Object invoke(String name) throws COMException {
        return invokeN(name, new Object[0]);
    }

    public Object invoke(String name, Object arg0) throws COMException {
        return invokeN(name, new Object[] {arg0});
    }

    public Object invoke(String name, Object arg0, Object arg1) throws COMException {
        return invokeN(name, new Object[] {arg0, arg1});
    }

    public Object invoke(String name, Object arg0, Object arg1, Object arg2) throws COMException {
        return invokeN(name, new Object[] {arg0, arg1, arg2});
    }

    public Object invoke(String name, Object arg0, Object arg1, Object arg2, Object arg3) throws COMException {
        return invokeN(name, new Object[] {arg0, arg1, arg2, arg3});
    }

    public Object invokeN(String name, Object[] args) throws COMException {
        return checkOpen().invoke(name, args);
    }

    public Object get(String name) throws COMException {
        return getN(name, new Object[0]);
    }

    public Object get(String name, Object index) throws COMException {
        return getN(name, new Object[] {index});
    }

    public Object getN(String name, Object[] indices) throws COMException {
        return checkOpen().get(name, indices);
    }

    public void put(String name, Object value) throws COMException {
        checkOpen().put(name, value);
    }

    /**
     * Only marks the pointer closed, so later calls fail with a COMException, whereas Jawin's
     * close releases the underlying COM interface.
     */
    public void close() {
        closed = true;
    }

    private Dispatch checkOpen() throws COMException {
        if (closed) {
            throw new COMException("The object is released");
        }
        return target;
    }
}
