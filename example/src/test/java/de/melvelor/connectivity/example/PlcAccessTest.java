/*
 * Exercises the PlcConnected services against the variables the ExampleHost's PLC serves. It
 * covers reads by name and by name with a number, change notifications, unacknowledged,
 * acknowledged and mass writes, and task-queue listeners. The nested interfaces are handed to
 * doRead and newWriteVariable as the shape of a variable, and the tests get and set values through
 * their getter and setter pairs. connect puts the shared listener in place and returns the first
 * PlcConnected; theConnectionFollowsTheSystemState keeps waiting on that listener for later
 * states.
 */
package de.melvelor.connectivity.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.melvelor.commons.task.TaskQueueChangedListener;
import de.melvelor.connectivity.api.access.ChangedHandler;
import de.melvelor.connectivity.api.access.MassWriter;
import de.melvelor.connectivity.api.access.ReadService;
import de.melvelor.connectivity.api.access.WriteService;
import de.melvelor.connectivity.api.access.primitivetypes.ReadableBool;
import de.melvelor.connectivity.api.access.primitivetypes.ReadableDInt;
import de.melvelor.connectivity.api.access.primitivetypes.ReadableInt;
import de.melvelor.connectivity.api.access.primitivetypes.ReadableUDInt;
import de.melvelor.connectivity.api.access.primitivetypes.ReadableUInt;
import de.melvelor.connectivity.api.access.primitivetypes.WriteableBool;
import de.melvelor.connectivity.api.access.primitivetypes.WriteableDInt;
import de.melvelor.connectivity.api.access.primitivetypes.WriteableUDInt;
import de.melvelor.connectivity.api.access.primitivetypes.WriteableUInt;
import de.melvelor.connectivity.api.state.PlcConnected;
import de.melvelor.connectivity.api.state.PlcConnectionState;
import de.melvelor.connectivity.api.state.PlcNotConnected;
import de.melvelor.loosecoupling.property.Listenable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jawin.TcSystemServerStandIn;
import org.junit.After;
import org.junit.Test;

/**
 * The PLC connection and the variables of the stand-in PLC (stubs/ads-devices.txt),
 * through the services of PlcConnected.
 */
public class PlcAccessTest {

    /**
     * Shape of a single double, used for MAIN.speed and MAIN.limit.
     */
    public interface LReal {
        double getValue();

        void setValue(double value);
    }

    /**
     * Shape of a single string, used for MAIN.message, MAIN.note and the numbered entries of
     * MAIN.names.
     */
    public interface Text {
        String getValue();

        void setValue(String value);
    }

    /**
     * Shape of MAIN.machine, which is both read and written through it; each property therefore
     * has a getter and a setter of the same type.
     */
    public interface Machine {
        String getName();

        double getSpeed();

        int getCount();

        boolean getEnabled();

        String[] getTools();

        void setName(String value);

        void setSpeed(double value);

        void setCount(int value);

        void setEnabled(boolean value);

        void setTools(String[] value);
    }

    private final ExampleHost host = new ExampleHost();

    /**
     * Receives every PLC connection state after connect has added it;
     * theConnectionFollowsTheSystemState waits on it again for later states.
     */
    private final Events<PlcConnectionState> connection = new Events<>();

    @After
    public void shutdown() {
        host.shutdown();
    }

    /**
     * Sets RUN, starts the host, looks up the connection state by interface name with an unchecked
     * cast, and waits up to 20 s for PlcConnected.
     */
    @SuppressWarnings("unchecked")
    private PlcConnected connect() throws InterruptedException {
        TcSystemServerStandIn.setState(TcSystemServerStandIn.RUN);
        host.start();
        ((Listenable<PlcConnectionState>) host.queryInterface(PlcConnectionState.class.getName()))
                .addListener(connection);
        return connection.next(PlcConnected.class);
    }

    /**
     * STOP must bring PlcNotConnected, and a return to RUN a fresh PlcConnected, each within 20 s.
     */
    @Test
    public void theConnectionFollowsTheSystemState() throws Exception {
        connect();
        TcSystemServerStandIn.setState(TcSystemServerStandIn.STOP);
        connection.next(PlcNotConnected.class);
        TcSystemServerStandIn.setState(TcSystemServerStandIn.RUN);
        connection.next(PlcConnected.class);
    }

    /**
     * Reads a scalar, a double, a string and a whole structure by name. The three-argument doRead
     * adds a number to the name, so MAIN.levels with 2 must give 20 and MAIN.names with 2 must
     * give beta.
     */
    @Test
    public void variablesAreReadByName() throws Exception {
        ReadService read = connect().getReadService();
        assertEquals(42, read.doRead(ReadableInt.class, "MAIN.counter").getValue());
        assertEquals(2.5, read.doRead(LReal.class, "MAIN.speed").getValue(), 0);
        assertEquals("hello", read.doRead(Text.class, "MAIN.message").getValue());
        Machine machine = read.doRead(Machine.class, "MAIN.machine");
        assertEquals("press", machine.getName());
        assertEquals(1.25, machine.getSpeed(), 0);
        assertEquals(7, machine.getCount());
        assertTrue(machine.getEnabled());
        assertArrayEquals(new String[] {"drill", "saw"}, machine.getTools());
        assertEquals(20, read.doRead(ReadableInt.class, "MAIN.levels", 2).getValue());
        assertEquals("beta", read.doRead(Text.class, "MAIN.names", 2).getValue());
        // Any exception other than IllegalArgumentException propagates and fails the test, and so
        // does a read that returns normally.
        try {
            read.doRead(ReadableInt.class, "MAIN.unknown");
            fail("an unknown name was read");
        } catch (IllegalArgumentException expected) {
            // the code refuses an unknown name as the caller's error
        }
    }

    @Test
    public void aRegisteredHandlerIsToldOfEachChangeUntilUnregistered() throws Exception {
        PlcConnected plc = connect();
        BlockingQueue<Integer> values = new LinkedBlockingQueue<>();
        ChangedHandler<ReadableDInt> handler = value -> values.add(value.getValue());
        plc.getReadService().register(ReadableDInt.class, handler, "MAIN.offset");
        // Registering delivers a first notification without any write; only its arrival is
        // checked, not its value.
        assertNotNull(values.poll(20, TimeUnit.SECONDS));
        WriteableDInt offset = plc.getWriteService().newWriteVariable(WriteableDInt.class, "MAIN.offset");
        offset.setValue(-1234);
        plc.getWriteService().doUnacknowledgedWrite(offset);
        // Integer.valueOf keeps the call on assertEquals(Object, Object), so a null from a
        // timed-out poll fails as a mismatch rather than as an unboxing error.
        assertEquals(Integer.valueOf(-1234), values.poll(20, TimeUnit.SECONDS));

        plc.getReadService().unregister(ReadableDInt.class, handler, "MAIN.offset");
        offset.setValue(99);
        plc.getWriteService().doUnacknowledgedWrite(offset);
        // A notification after unregister fails the test only if it arrives within these 300 ms; a
        // later one would go unnoticed.
        assertNull(values.poll(300, TimeUnit.MILLISECONDS));
    }

    /**
     * Every unacknowledged write here is followed by a read of the same variable, so the read must
     * already see the written value.
     */
    @Test
    public void aWriteWithoutAcknowledgeReadsBack() throws Exception {
        PlcConnected plc = connect();
        WriteService write = plc.getWriteService();
        assertEquals(40000, write.getAdvisedAdsSyncTimeoutMS());
        LReal limit = write.newWriteVariable(LReal.class, "MAIN.limit");
        limit.setValue(-3.75);
        write.doUnacknowledgedWrite(limit);
        assertEquals(-3.75, plc.getReadService().doRead(LReal.class, "MAIN.limit").getValue(), 0);

        Text note = write.newWriteVariable(Text.class, "MAIN.note");
        // Writing the long text and then AB checks that a shorter write replaces the whole string,
        // leaving none of the long text's trailing characters.
        note.setValue("ABCDEFGHIJKLMNOPQRSTUVWXYZ01234");
        write.doUnacknowledgedWrite(note);
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ01234", plc.getReadService().doRead(Text.class, "MAIN.note").getValue());
        note.setValue("AB");
        write.doUnacknowledgedWrite(note);
        assertEquals("AB", plc.getReadService().doRead(Text.class, "MAIN.note").getValue());

        // The structure is written as a whole, all five fields in one write, and read back as a
        // whole.
        Machine machine = write.newWriteVariable(Machine.class, "MAIN.machine");
        machine.setName("lathe");
        machine.setSpeed(0.5);
        machine.setCount(9);
        machine.setEnabled(true);
        machine.setTools(new String[] {"bit", "grinder"});
        write.doUnacknowledgedWrite(machine);
        Machine readBack = plc.getReadService().doRead(Machine.class, "MAIN.machine");
        assertEquals("lathe", readBack.getName());
        assertEquals(0.5, readBack.getSpeed(), 0);
        assertEquals(9, readBack.getCount());
        assertTrue(readBack.getEnabled());
        assertArrayEquals(new String[] {"bit", "grinder"}, readBack.getTools());
    }

    /**
     * The loop runs twice, so the second acknowledged write must succeed after the first one's
     * handshake has been used. Each pass checks both the handshake flag and the value of
     * MAIN.setPoint.
     */
    @Test
    public void acknowledgedWritesReturnOnceThePlcAnswers() throws Exception {
        PlcConnected plc = connect();
        WriteableUInt setPoint = plc.getWriteService().newWriteVariable(WriteableUInt.class, "MAIN.setPoint");
        for (int value : new int[] {1500, 1600}) {
            setPoint.setValue(value);
            plc.getWriteService().doAcknowledgedWrite(setPoint);
            // the handshake is reset before the write returns
            assertFalse(plc.getReadService().doRead(ReadableBool.class, ".UTIL_ACKNOWLEDGE_RESPONSE", 1).getValue());
            assertEquals(value, plc.getReadService().doRead(ReadableUInt.class, "MAIN.setPoint").getValue());
        }
    }

    @Test
    public void aMassWriterWritesThreeVariablesAtOnce() throws Exception {
        PlcConnected plc = connect();
        WriteService write = plc.getWriteService();
        WriteableUDInt total = write.newWriteVariable(WriteableUDInt.class, "MAIN.total");
        WriteableBool ready = write.newWriteVariable(WriteableBool.class, "MAIN.ready");
        // Entry 3 of MAIN.names is written, next to entry 2, which variablesAreReadByName expects
        // to hold beta.
        Text name = write.newWriteVariable(Text.class, "MAIN.names", 3);
        // The first pass uses doMassWrite and the second doAcknowledgedMassWrite. The values
        // differ between passes, so the second pass can't succeed on the first pass's leftovers.
        for (boolean acknowledged : new boolean[] {false, true}) {
            // 4000000001 is above Integer.MAX_VALUE (2147483647) but below 2^32, so the UDInt must
            // carry an unsigned 32-bit value outside the signed range.
            total.setValue(acknowledged ? 4000000001L : 7);
            ready.setValue(acknowledged);
            name.setValue(acknowledged ? "delta" : "epsilon");
            // A new MassWriter per pass, so each holds only the three variables added in its own
            // pass.
            MassWriter massWriter = write.newMassWriter();
            massWriter.addToMassWriter(total);
            massWriter.addToMassWriter(ready);
            massWriter.addToMassWriter(name);
            if (acknowledged) {
                massWriter.doAcknowledgedMassWrite();
            } else {
                massWriter.doMassWrite();
            }
            ReadService read = plc.getReadService();
            assertEquals(acknowledged ? 4000000001L : 7, read.doRead(ReadableUDInt.class, "MAIN.total").getValue());
            assertEquals(acknowledged, read.doRead(ReadableBool.class, "MAIN.ready").getValue());
            assertEquals(acknowledged ? "delta" : "epsilon", read.doRead(Text.class, "MAIN.names", 3).getValue());
        }
    }

    /**
     * A listener added to the connection must receive at least one call once a change handler is
     * registered on MAIN.counter. The listener is then removed before the handler is unregistered.
     */
    @Test
    public void taskQueueListenersAreToldOfQueuedNotifications() throws Exception {
        PlcConnected plc = connect();
        BlockingQueue<Integer> sizes = new LinkedBlockingQueue<>();
        TaskQueueChangedListener listener = sizes::add;
        plc.addTaskQueueChangedListener(listener);
        ChangedHandler<ReadableInt> handler = value -> { };
        plc.getReadService().register(ReadableInt.class, handler, "MAIN.counter");
        assertNotNull(sizes.poll(20, TimeUnit.SECONDS));
        plc.removeTaskQueueChangedListener(listener);
        plc.getReadService().unregister(ReadableInt.class, handler, "MAIN.counter");
    }
}
