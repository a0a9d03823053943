/*
 * Checks the EtherCAT master, its boxes and the CANopen master through an ExampleHost, with the
 * system state driven by TcSystemServerStandIn.setState. Each test registers Events listeners and
 * blocks until a state of the wanted class arrives. JUnit makes a new instance per test, so the
 * host and the etherCAT queue in the fields belong to one test only, and the After method shuts
 * that host down. The helpers connect, plc and canopen each return the first matching connection
 * state, and the tests work on its services. writeAndReadBack proves an SDO round trip for any box
 * it is given.
 */
package de.melvelor.connectivity.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.canopen.CANopenBox;
import de.melvelor.connectivity.api.canopen.CANopenConnected;
import de.melvelor.connectivity.api.canopen.CANopenConnectionState;
import de.melvelor.connectivity.api.canopen.CANopenMasterDevice;
import de.melvelor.connectivity.api.canopen.CANopenNotConnected;
import de.melvelor.connectivity.api.canopen.sdo.SDOListener;
import de.melvelor.connectivity.api.ethercat.BoxStatus;
import de.melvelor.connectivity.api.ethercat.Connected;
import de.melvelor.connectivity.api.ethercat.ConnectionState;
import de.melvelor.connectivity.api.ethercat.EtherCATBox;
import de.melvelor.connectivity.api.ethercat.EtherCATDevice;
import de.melvelor.connectivity.api.ethercat.EtherCATStatusDetails;
import de.melvelor.connectivity.api.ethercat.EtherCATStatusDetailsDevices;
import de.melvelor.connectivity.api.ethercat.LinkStatusError;
import de.melvelor.connectivity.api.ethercat.LinkStatusError.Port;
import de.melvelor.connectivity.api.ethercat.LinkStatusError.Status;
import de.melvelor.connectivity.api.ethercat.LinkStatusOk;
import de.melvelor.connectivity.api.ethercat.NotConnected;
import de.melvelor.connectivity.api.state.PlcConnected;
import de.melvelor.connectivity.api.state.PlcConnectionState;
import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;
import de.melvelor.connectivity.example.ExampleHost.Identity;
import de.melvelor.connectivity.example.ExampleHost.Settings;
import de.melvelor.connectivity.twincat.ethercatadapter.EtherCATBoxState;
import de.melvelor.connectivity.twincat.ethercatadapter.EtherCATBoxStatesAdapterImpl;
import de.melvelor.connectivity.twincat.ethercatadapter.EtherCATInfoDataTransferObject;
import de.melvelor.loosecoupling.property.Listenable;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jawin.TcSystemServerStandIn;
import org.junit.After;
import org.junit.Test;

/**
 * The EtherCAT master with its boxes and the CANopen master, on the stand-in
 * devices of stubs/ads-devices.txt.
 */
public class DevicesTest {

    /**
     * One host per test; because shutdown runs in the After method, it is stopped even when an
     * assertion fails.
     */
    private final ExampleHost host = new ExampleHost();

    /**
     * Receives every EtherCAT connection state once connect has added it as a listener, so a test
     * can go on waiting on it for later states such as NotConnected.
     */
    private final Events<ConnectionState> etherCAT = new Events<>();

    @After
    public void shutdown() {
        host.shutdown();
    }

    /**
     * Sets RUN, starts the host and then waits up to 20 s for Connected; any other states reported
     * first are skipped by Events.next, and the test fails if none arrives.
     */
    private Connected connect() throws InterruptedException {
        TcSystemServerStandIn.setState(TcSystemServerStandIn.RUN);
        host.start();
        host.get(EtherCATDevice.class).getConnectionStateListenable().addListener(etherCAT);
        return etherCAT.next(Connected.class);
    }

    /**
     * The PLC connection state is found by its interface name and cast without a check to
     * Listenable, hence the suppression. A new queue per call means each call waits for a
     * PlcConnected of its own.
     */
    @SuppressWarnings("unchecked")
    private PlcConnected plc() throws InterruptedException {
        Events<PlcConnectionState> plc = new Events<>();
        ((Listenable<PlcConnectionState>) host.queryInterface(PlcConnectionState.class.getName())).addListener(plc);
        return plc.next(PlcConnected.class);
    }

    /**
     * Adds a fresh listener to the master offered as CAN_OPEN_AE_MASTER and returns it without
     * waiting, so the caller picks which state to await.
     */
    private Events<CANopenConnectionState> canopen() {
        Events<CANopenConnectionState> states = new Events<>();
        ((CANopenMasterDevice) host.queryInterface("CAN_OPEN_AE_MASTER")).getCANopenConnectionStateListenable()
                .addListener(states);
        return states;
    }

    /**
     * Fills both fields of a Settings SDO, writes it through the box's write service and reads a
     * new Settings back. Both values must survive the round trip. An EtherCATBox is passed here
     * too, so it is used as a CANopenBox.
     */
    private static void writeAndReadBack(CANopenBox box, int setPoint, int limit) throws ConnectivityException {
        Settings settings = box.getWriteServiceSDO().newWriteSDO(Settings.class);
        settings.setSetPoint(setPoint);
        settings.setLimit(limit);
        box.getWriteServiceSDO().doWrite(settings);
        Settings written = box.getReadServiceSDO().doRead(Settings.class);
        assertEquals(setPoint, written.getSetPoint());
        assertEquals(limit, written.getLimit());
    }

    @Test
    public void theMasterConnectionFollowsThePlc() throws Exception {
        // Only the transition after Connected is checked: STOP must bring NotConnected within 20
        // s.
        connect();
        TcSystemServerStandIn.setState(TcSystemServerStandIn.STOP);
        etherCAT.next(NotConnected.class);
    }

    @Test
    public void theMasterReportsItsBoxes() throws Exception {
        Connected master = connect();
        assertEquals(EtherCATStatusDetails.OP, master.readMasterEtherCATStatus().getDetails());
        List<BoxStatus> statuses = master.readStatusOfAllBoxes();
        assertEquals(2, statuses.size());
        // The list order is fixed by the expectations: index 0 has an intact link, and index 1
        // lacks the link on port B.
        assertTrue(statuses.get(0).getLinkStatus() instanceof LinkStatusOk);
        LinkStatusError link = (LinkStatusError) statuses.get(1).getLinkStatus();
        assertArrayEquals(new Status[] {Status.LINK_MISSING}, link.getStatus());
        assertArrayEquals(new Port[] {Port.B}, link.getPort());
        assertEquals(2, master.readEtherCATBoxes().size());
        // These values match the vendor, product, revision and serial that
        // sdosOfABoxAreReadAndWritten reads from box 1001 over SDO, so the master's cached
        // identity and the SDO path must agree.
        assertEquals(new CANopenIdentity(0xABCD, 0x10001, 0x120000, 4711),
                master.getEtherCATBox(1001).getCanOpenIdentity());

        // The per-address queries are checked separately from readStatusOfAllBoxes. Here a SAVE_OP
        // status must also carry the error flag.
        assertEquals(EtherCATStatusDetails.SAVE_OP, master.getEtherCATStatus(0x14).getDetails());
        assertTrue(master.getEtherCATStatus(0x14).isError());
        assertArrayEquals(new Status[] {Status.NOT_PRESENT}, ((LinkStatusError) master.getLinkStatus(0x41)).getStatus());
        assertEquals(EtherCATStatusDetailsDevices.SLAVES_OK, master.getBoxStatus(3).getStatusDetails());
    }

    /**
     * The adapter is built by hand and receives its connection only through changed(plc()). Box
     * 1002 is then expected to report the same LINK_MISSING on port B that
     * theMasterReportsItsBoxes expects of the second box.
     */
    @Test
    public void thePlcReportsTheLinkBitsOfABox() throws Exception {
        TcSystemServerStandIn.setState(TcSystemServerStandIn.RUN);
        host.start();
        EtherCATBoxStatesAdapterImpl adapter = new EtherCATBoxStatesAdapterImpl();
        adapter.changed(plc());
        Events<EtherCATBoxState> box = new Events<>();
        adapter.getEtherCATBoxStateListenable(1002).addListener(box);
        // Events.next waits for the first EtherCATBoxState of box 1002; the cast fails the test if
        // its link status is not a LinkStatusError.
        LinkStatusError link = (LinkStatusError) box.next(EtherCATBoxState.class).getLinkStatus();
        assertArrayEquals(new Status[] {Status.LINK_MISSING}, link.getStatus());
        assertArrayEquals(new Port[] {Port.B}, link.getPort());
    }

    @Test
    public void sdosOfABoxAreReadAndWritten() throws Exception {
        EtherCATBox box = connect().getEtherCATBox(1001);
        assertEquals(4711, box.getReadServiceSDO().doRead(Identity.class).getSerialNo());
        BlockingQueue<Identity> identities = new LinkedBlockingQueue<>();
        // The listener form of doRead hands its result over a BlockingQueue because it may run on
        // another thread. An exception it reports becomes an AssertionError there.
        box.getReadServiceSDO().doRead(Identity.class, new SDOListener<Identity>() {
            @Override
            public void onChange(Identity identity) {
                identities.add(identity);
            }

            @Override
            public void connectivityException(ConnectivityException cause) {
                throw new AssertionError(cause);
            }
        });
        // If nothing arrives in 20 s, poll gives null and the next line fails with a
        // NullPointerException.
        Identity identity = identities.poll(20, TimeUnit.SECONDS);
        assertEquals(0xABCD, identity.getVendorId());
        assertEquals(0x10001, identity.getProductCode());
        assertEquals(0x120000, identity.getRevisionNo());
        writeAndReadBack(box, 321, 654);
    }

    /**
     * Drives box 1001 to pre-operational and back. After each step it reads the state at
     * .SENSOR_INFODATA index 1, whose low byte must be 2 and then 8, the EtherCAT codes for PREOP
     * and OP. The mask drops any higher bits.
     */
    @Test
    public void aBoxIsDrivenToPreOpAndBackToOp() throws Exception {
        EtherCATBox box = connect().getEtherCATBox(1001);
        box.getEtherCATStateHandler().goToPreOperationalState();
        assertEquals(2, plc().getReadService().doRead(EtherCATInfoDataTransferObject.class, ".SENSOR_INFODATA", 1)
                .getState() & 0xFF);
        box.getEtherCATStateHandler().goToOperationalState();
        assertEquals(8, plc().getReadService().doRead(EtherCATInfoDataTransferObject.class, ".SENSOR_INFODATA", 1)
                .getState() & 0xFF);
    }

    @Test
    public void aFileIsReadFromABox() throws Exception {
        // The buffer is exactly as long as the expected text, so a single read must fill it; a
        // shorter read fails the first assertion before the text is compared.
        byte[] file = new byte["firmware 1.2 of box 1001".length()];
        assertEquals(file.length, connect().getEtherCATBox(1001).getInputStream("firmware.txt", file.length).read(file));
        assertEquals("firmware 1.2 of box 1001", new String(file, StandardCharsets.US_ASCII));
    }

    /**
     * Starts stopped and expects CANopenNotConnected, then CANopenConnected after RUN. After
     * CONFIG it expects another CANopenConnected, which replaces the first connection and ends its
     * SDO worker. A final STOP must give CANopenNotConnected.
     */
    @Test
    public void theCANopenMasterFollowsTheSystemState() throws Exception {
        TcSystemServerStandIn.setState(TcSystemServerStandIn.STOP);
        host.start();
        Events<CANopenConnectionState> states = canopen();
        states.next(CANopenNotConnected.class);
        TcSystemServerStandIn.setState(TcSystemServerStandIn.RUN);
        // The SDO listener records the thread it runs on; that thread is the worker the later join
        // waits for.
        BlockingQueue<Thread> workers = new LinkedBlockingQueue<>();
        states.next(CANopenConnected.class).getCANopenBox(5).getReadServiceSDO().doRead(Identity.class,
                new SDOListener<Identity>() {
                    @Override
                    public void onChange(Identity identity) {
                        workers.add(Thread.currentThread());
                    }

                    @Override
                    public void connectivityException(ConnectivityException cause) {
                        throw new AssertionError(cause);
                    }
                });
        // If no answer came within 20 s, worker is null and the join fails the test with a
        // NullPointerException.
        Thread worker = workers.poll(20, TimeUnit.SECONDS);
        // CONFIG still counts as connected for the CANopen master, so a second CANopenConnected is
        // awaited rather than CANopenNotConnected.
        TcSystemServerStandIn.setState(TcSystemServerStandIn.CONFIG);
        states.next(CANopenConnected.class);
        // the replaced connection's SDO worker ends
        worker.join(20_000);
        assertFalse(worker.isAlive());
        TcSystemServerStandIn.setState(TcSystemServerStandIn.STOP);
        states.next(CANopenNotConnected.class);
    }

    @Test
    public void sdosOfACANopenNodeAreReadAndWritten() throws Exception {
        TcSystemServerStandIn.setState(TcSystemServerStandIn.RUN);
        host.start();
        // Node 5 is the same node the previous test reads. Its Identity serial must be 12345, and
        // the shared helper then writes 77 and 88 and reads them back.
        CANopenBox node = canopen().next(CANopenConnected.class).getCANopenBox(5);
        assertEquals(12345, node.getReadServiceSDO().doRead(Identity.class).getSerialNo());
        writeAndReadBack(node, 77, 88);
    }
}
