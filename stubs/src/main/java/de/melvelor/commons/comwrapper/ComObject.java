/*
 * Stand-in for the commons COM wrapper library's ComObject, written from this project's callers.
 */
package de.melvelor.commons.comwrapper;

import org.jawin.DispatchPtr;

/**
 * A COM object owned by a ComObjectRepository; every call runs on the repository's COM thread.
 */
public class ComObject {

    private final ComObjectRepository repository;

    private final DispatchPtr dispatchPtr;

    private volatile boolean destroyed;

    ComObject(ComObjectRepository repository, DispatchPtr dispatchPtr) {
        this.repository = repository;
        this.dispatchPtr = dispatchPtr;
    }

    /**
     * @return the result; a returned COM object comes back as a ComObject
     */
    public Object invoke(String methodName, Object... params) throws ComException, InterruptedException {
        return repository.call("invoke " + methodName, () -> dispatchPtr.invokeN(methodName, params));
    }

    /**
     * @return the property; a COM object comes back as a ComObject
     */
    public Object get(String parameterName, Object... indices) throws ComException, InterruptedException {
        return repository.call("get " + parameterName, () -> dispatchPtr.getN(parameterName, indices));
    }

    public void put(String parameterName, Object value) throws ComException, InterruptedException {
        repository.call("put " + parameterName, () -> {
            dispatchPtr.put(parameterName, value);
            return null;
        });
    }

    /**
     * Releases the COM object.
     */
    public void destroy() throws ComException, InterruptedException {
        if (!destroyed) {
            destroyed = true;
            repository.call("release", () -> {
                dispatchPtr.close();
                return null;
            });
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
