/*
 * Stand-in for the TwinCAT system service ("TcSystemSrv.TcSystemServer"), a host program that is
 * not rebuilt: it keeps one system state for the whole process. The starting state is the system
 * property "standin.tcsystem.state" (5 run, 6 stop, 15 config; 6 when unset).
 */
package org.jawin;

/**
 * Answers SystemState, StartSystem and StopSystem.
 */
public final class TcSystemServerStandIn implements Dispatch {

    public static final int RUN = 5;

    public static final int STOP = 6;

    public static final int CONFIG = 15;

    static final TcSystemServerStandIn INSTANCE = new TcSystemServerStandIn();

    private static volatile int state = Integer.getInteger("standin.tcsystem.state", STOP);

    private TcSystemServerStandIn() {
    }

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
    }

    @Override
    public Object invoke(String name, Object[] args) throws COMException {
        if (name.equals("StartSystem")) {
            state = RUN;
        } else if (name.equals("StopSystem")) {
            state = STOP;
        } else {
            throw new COMException("Unknown name: " + name);
        }
        return null;
    }

    @Override
    public Object get(String name, Object[] indices) throws COMException {
        if (name.equals("SystemState")) {
            return state;
        }
        throw new COMException("Unknown name: " + name);
    }

    @Override
    public void put(String name, Object value) throws COMException {
        throw new COMException("Unknown name: " + name);
    }
}
