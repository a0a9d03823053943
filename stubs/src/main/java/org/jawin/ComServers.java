/*
 * Part of the stand-in for Jawin: the registry of the in-memory COM servers that stand in for
 * the ones of the host machine.
 */
package org.jawin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Creates the object of a progId from the server registered for it.
 */
public final class ComServers {

    private static final Map<String, Supplier<Dispatch>> servers = new ConcurrentHashMap<String, Supplier<Dispatch>>();

    static {
        register("TcSystemSrv.TcSystemServer", () -> TcSystemServerStandIn.INSTANCE);
        register("TcXaeShell.DTE.15.0", XaeShellStandIn.Dte::new);
    }

    private ComServers() {
    }

    public static void register(String progId, Supplier<Dispatch> server) {
        servers.put(progId, server);
    }

    static Dispatch create(String progId) throws COMException {
        Supplier<Dispatch> server = servers.get(progId);
        if (server == null) {
            throw new COMException("Invalid class string: " + progId);
        }
        return server.get();
    }
}
