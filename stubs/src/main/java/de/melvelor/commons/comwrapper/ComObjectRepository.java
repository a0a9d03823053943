/*
 * Stand-in for the commons COM wrapper library's ComObjectRepository, written from this project's
 * callers, on the Jawin stand-in.
 */
package de.melvelor.commons.comwrapper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.jawin.COMException;
import org.jawin.DispatchPtr;
import org.jawin.win32.Ole32;

/**
 * Runs every COM call on its own COM thread, tries a failed call again, and owns every ComObject
 * it hands out until destroy.
 */
public class ComObjectRepository {

    /**
     * How the COM thread is initialized.
     */
    public enum ComThreadStrategy {
        UNKNOWN,
        SINGLE_THREAD_APARTMENT,
        MULTI_THREAD_APRATMENT
    }

    /**
     * A COM call.
     */
    interface ComCall {
        Object call() throws COMException;
    }

    private static final Logger log = Logger.getLogger(ComObjectRepository.class);

    private final int hcaIterations;

    private final int hcaCallWaitMS;

    private final boolean logEveryError;

    private final ExecutorService comThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ComObjectRepository");
        thread.setDaemon(true);
        return thread;
    });

    private final List<ComObject> comObjects = new CopyOnWriteArrayList<ComObject>();

    private volatile boolean initialized;

    /**
     * @param hcaIterations how often a failed call is tried again
     * @param hcaCallWaitMS the wait between two tries
     * @param logEveryError whether each failed try is logged
     */
    public ComObjectRepository(int hcaIterations, int hcaCallWaitMS, boolean logEveryError) {
        this.hcaIterations = hcaIterations;
        this.hcaCallWaitMS = hcaCallWaitMS;
        this.logEveryError = logEveryError;
    }

    /**
     * Initializes the COM thread; an UNKNOWN strategy leaves it as it is.
     */
    public void initialize(ComThreadStrategy strategy) throws ComException, InterruptedException {
        if (strategy != ComThreadStrategy.UNKNOWN) {
            onComThread(() -> {
                Ole32.CoInitialize();
                return null;
            });
            initialized = true;
        }
    }

    public ComObject createComObject(String progId) throws ComException, InterruptedException {
        return (ComObject) call("create " + progId, () -> new DispatchPtr(progId));
    }

    /**
     * Releases every ComObject handed out, uninitializes the COM thread and ends it.
     */
    public void destroy() throws ComException, InterruptedException {
        for (ComObject comObject : comObjects) {
            comObject.destroy();
        }
        comObjects.clear();
        if (initialized) {
            onComThread(() -> {
                Ole32.CoUninitialize();
                return null;
            });
        }
        comThread.shutdown();
    }

    /**
     * Runs the call on the COM thread, trying again up to hcaIterations times after a failure, and
     * wraps a returned dispatch pointer as a ComObject of this repository.
     */
    Object call(String what, ComCall comCall) throws ComException, InterruptedException {
        for (int iteration = 0;; iteration++) {
            try {
                Object result = onComThread(comCall);
                if (result instanceof DispatchPtr) {
                    ComObject comObject = new ComObject(this, (DispatchPtr) result);
                    comObjects.add(comObject);
                    result = comObject;
                }
                return result;
            } catch (ComException e) {
                if (logEveryError) {
                    log.error("COM call failed (" + (iteration + 1) + ". try): " + what, e);
                }
                if (iteration >= hcaIterations) {
                    throw e;
                }
                Thread.sleep(hcaCallWaitMS);
            }
        }
    }

    private Object onComThread(ComCall comCall) throws ComException, InterruptedException {
        Callable<Object> task = comCall::call;
        try {
            return comThread.submit(task).get();
        } catch (ExecutionException e) {
            throw new ComException(e.getCause().getMessage(), e.getCause());
        } catch (RejectedExecutionException e) {
            throw new ComException("The repository is destroyed", e);
        }
    }
}
