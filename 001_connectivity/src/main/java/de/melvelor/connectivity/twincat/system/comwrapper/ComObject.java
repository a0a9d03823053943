/*
 * Wraps a Jawin DispatchPtr so that every COM call on it (creation, invoke, get, put and close)
 * runs as a task on the ExecutorService the object is given. Each call submits a task, then passes
 * the future and a descriptive message to FutureExceptionHandler.get; where a value is returned,
 * it comes from there. Lifetime is reference counted through ref and unref. An instance joins the
 * static referencedInstances list when its count rises from zero. It leaves the list, and its
 * pointer is closed, when unref brings the count back to zero. Methods ending in an underscore
 * make the raw pointer calls that those tasks run.
 */
package de.melvelor.connectivity.twincat.system.comwrapper;

import de.melvelor.connectivity.api.access.ConnectivityException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.jawin.COMException;
import org.jawin.DispatchPtr;

class ComObject {
    private static final Logger log = Logger.getLogger(ComObject.class);

    private final ExecutorService executorService;
    private DispatchPtr ptr;
    private int refCount = 0;

    /**
     * Holds every instance whose count is above zero; it is shared by all instances and read by
     * referencedInstancesToString.
     */
    private static final List<ComObject> referencedInstances = new ArrayList<>();

    /**
     * Builds one entry per referenced instance, with count and pointer, joined with no separator;
     * it gives an empty string when none are referenced.
     */
    public static String referencedInstancesToString() {
        StringBuffer buf = new StringBuffer();
        for (ComObject comObject : referencedInstances)
            buf.append("ComObjectInstance: refCount=" + comObject.refCount + " (" + comObject.ptr + ")");
        return buf.toString();
    }

    ComObject(ExecutorService executorService, DispatchPtr dispatchPtr) {
        this.executorService = executorService;
        this.ptr = dispatchPtr;

        // The wrapped pointer starts with one reference, so the creator owns it and must unref it
        // once.
        ref();
    }

    ComObject(ExecutorService executorService, final String progId) throws InterruptedException, ConnectivityException {
        this.executorService = executorService;

        // The pointer is created, and ref is run, on the executor thread, the same thread as every
        // later call on ptr.
        Future<Void> f = executorService.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ptr = new DispatchPtr(progId);

                ref();

                return null;
            }
        });

        String msg = "ComObject constructor: new DispatchPtr(" + progId + ")";

        // If new DispatchPtr throws, ref is never reached, so the instance is not put in
        // referencedInstances.
        FutureExceptionHandler.get(f, msg);
    }

    void ref() {
        // The list add happens only on the step from zero to one, so an instance is listed at most
        // once.
        if (refCount == 0)
            referencedInstances.add(this);

        refCount++;

        log.debug("ref(): refCount incremented to " + refCount + " (" + ptr + "), " + this);
    }

    /**
     * Trace: a count of 2 becomes 1 and nothing closes; the next unref makes it 0, removes the
     * instance and closes the pointer; one more makes it -1, which is logged as fatal without
     * closing again.
     */
    void unref() throws InterruptedException, ConnectivityException {
        refCount--;

        log.debug("unref(): refCount decremented to " + refCount + " (" +ptr + "), " + this);

        if (refCount == 0) {
            log.debug ("unref(): close comObject");

            referencedInstances.remove(this);
            close();
        }

        if (refCount < 0) {
            log.fatal ("ERROR: trying to unref an unreferenced ComObject: refCount=" + refCount + " (" + ptr + "), " + this);
        }
    }

    private void close() throws InterruptedException, ConnectivityException {
        // Runs close_ on the executor thread and waits through FutureExceptionHandler.get, like
        // the other calls.
        Future<Void> f = executorService.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                close_();
                return null;
            }
        });

        String msg = "close()";

        FutureExceptionHandler.get(f, msg);
    }

    /**
     * Parameters pass unchanged to invoke_ on the executor thread, and the COM result is returned
     * to the caller.
     */
    Object invoke(final String methodName, final Object... params) throws InterruptedException, ConnectivityException {
        Future<Object> f = executorService.submit(new Callable<Object>() {
            @Override
            public Object call() throws COMException {
                return invoke_(methodName, params);
            }
        });

        String msg = "invoke("+ methodName + ", " + Arrays.toString(params) + ")";

        return FutureExceptionHandler.get(f, msg);
    }

    Object get(final String parameterName, final Object... indices) throws InterruptedException, ConnectivityException {
        Future<Object> f = executorService.submit(new Callable<Object>() {
            @Override
            public Object call() throws COMException {
                return get_(parameterName, indices);
            }
        });

        String msg = "get("+ parameterName + ", " + Arrays.toString(indices) + ")";

        return FutureExceptionHandler.get(f, msg);
    }

    void put(final String key, final Object value) throws InterruptedException, ConnectivityException {
        Future<Void> f = executorService.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                put_(key, value);
                return null;
            }
        });

        String msg = "put(" + key + ", " + value + ")";

        FutureExceptionHandler.get(f, msg);
    }

    /**
     * Calls ptr.close on whichever thread runs it; close reaches it through the executor.
     */
    public void close_() throws COMException {
        ptr.close();
    }


    private Object invoke_(String methodName, Object ... params) throws COMException {
        // Up to four arguments use the matching fixed-arity invoke overload, so invoke("M", a, b)
        // becomes ptr.invoke("M", a, b); five or more go as an array to invokeN.
        switch (params.length) {
            case 0:
                return ptr.invoke(methodName);
            case 1:
                return ptr.invoke(methodName, params[0]);
            case 2:
                return ptr.invoke(methodName, params[0], params[1]);
            case 3:
                return ptr.invoke(methodName, params[0], params[1], params[2]);
            case 4:
                return ptr.invoke(methodName, params[0], params[1], params[2], params[3]);
            default:
                return ptr.invokeN(methodName, params);
        }
    }



    private Object get_(String parameterName, Object ... indices) throws COMException {
        // With no index a plain property get is made, with one index the single-index overload is
        // used, and with two or more the array goes to getN.
        switch (indices.length) {
            case 0:
                return ptr.get(parameterName);
            case 1:
                return ptr.get(parameterName, indices[0]);
            default:
                return ptr.getN(parameterName, indices);
        }
    }

    private void put_(String key, Object value) throws COMException {
        ptr.put(key, value);
    }
}
