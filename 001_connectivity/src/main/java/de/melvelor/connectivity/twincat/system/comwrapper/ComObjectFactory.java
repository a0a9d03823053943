/*
 * Creates ComObjects that all share one single-thread executor, so COM setup, every call on the
 * objects and teardown run on one thread. initialize must be called before objects are created, so
 * that CoInitialize runs on that thread. uninitialize queues CoUninitialize there and shuts the
 * executor down.
 */
package de.melvelor.connectivity.twincat.system.comwrapper;

import de.melvelor.connectivity.api.access.ConnectivityException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jawin.COMException;
import org.jawin.DispatchPtr;
import org.jawin.win32.Ole32;

public class ComObjectFactory {
    /**
     * One thread, so the thread CoInitialize ran on is the thread every later COM call uses.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    public void initialize() throws InterruptedException, ConnectivityException {
        Future<Void> f = executorService.submit(new Callable<Void>() {
            @Override
            public Void call() throws COMException {
                Ole32.CoInitialize();

                return null;
            }
        });

        FutureExceptionHandler.get(f, "initialize");
    }

    /**
     * Call after every object from this factory is closed, as their calls rely on this initialized
     * thread. The thread ends once it has run the uninitialize.
     */
    public void uninitialize() throws InterruptedException, ConnectivityException {
        Future<Void> f = executorService.submit(new Callable<Void>() {
            @Override
            public Void call() throws COMException {
                Ole32.CoUninitialize();

                return null;
            }
        });
        // Shutdown comes after the submit, so the queued CoUninitialize still runs, but any later
        // submit is rejected with RejectedExecutionException.
        executorService.shutdown();

        FutureExceptionHandler.get(f, "uninitialize");
    }

    public ComObject createComObject(String progId) throws InterruptedException, ConnectivityException {
        return new ComObject(executorService, progId);
    }

    /**
     * Wraps an existing pointer on the shared thread, starting at one reference.
     */
    ComObject createComObject(DispatchPtr dispatchPtr) {
        return new ComObject(executorService, dispatchPtr);
    }
}
