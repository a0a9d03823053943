/*
 * Checks what the plug-in offers once an ExampleHost has started it: the interfaces found by name,
 * refusal of a bad property at start, the system state as reported and switched through
 * TwinCATSystemControl, the device descriptions, and the file locations. The file paths are
 * resolved against the user.dir system property. aBadPropertyAbortsRegister therefore points that
 * property at a temporary copy of the configuration and restores it afterwards.
 */
package de.melvelor.connectivity.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.melvelor.connectivity.api.DeviceDescription;
import de.melvelor.connectivity.api.TwinCatProperties;
import de.melvelor.connectivity.api.TwinCatProperties.DeviceIdentifier;
import de.melvelor.connectivity.api.ethercat.EtherCATDevice;
import de.melvelor.connectivity.api.state.PlcConnectionState;
import de.melvelor.connectivity.api.system.TwinCATSystemControl;
import de.melvelor.connectivity.api.system.states.Configurable;
import de.melvelor.connectivity.api.system.states.Running;
import de.melvelor.connectivity.api.system.states.Stopped;
import de.melvelor.connectivity.api.system.states.SystemState;
import de.melvelor.connectivity.api.system.states.Unknown;
import de.melvelor.connectivity.api.twincat.ConnectivityFileSystem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jawin.TcSystemServerStandIn;
import org.junit.After;
import org.junit.Test;

/**
 * The plug-in started by its host, the system state and its switching,
 * the properties and the file locations.
 */
public class StartAndSystemStateTest {

    private final ExampleHost host = new ExampleHost();

    @After
    public void shutdown() {
        host.shutdown();
    }

    /**
     * Each name must give a non-null object from queryInterface; the name serves as the assertion
     * message, so a failure names the missing interface.
     */
    @Test
    public void registerOffersTheEightInterfaces() {
        host.start();
        for (String name : Arrays.asList(PlcConnectionState.class.getName(), EtherCATDevice.class.getName(),
                "CAN_OPEN_AE_MASTER", "CAN_OPEN_EKR_PROCOM60_MASTER", "CAN_OPEN_EKR_CON600_MASTER",
                TwinCATSystemControl.class.getName(), TwinCatProperties.class.getName(),
                ConnectivityFileSystem.class.getName())) {
            assertNotNull(name, host.queryInterface(name));
        }
    }

    /**
     * Copies config/twincat.properties from the working directory with the logEveryError line set
     * to yes, points user.dir at the copy and starts a new host there. Start must throw
     * IllegalStateException.
     */
    @Test
    public void aBadPropertyAbortsRegister() throws Exception {
        Path dir = Files.createTempDirectory("twincat");
        Files.createDirectory(dir.resolve("config"));
        List<String> lines = Files.readAllLines(new File("config/twincat.properties").toPath()).stream()
                .map(line -> line.startsWith("logEveryError=") ? "logEveryError=yes" : line)
                .collect(Collectors.toList());
        Files.write(dir.resolve("config/twincat.properties"), lines);
        // The old value is kept so that finally can restore it whether start throws, fail throws,
        // or anything else goes wrong.
        String workingDirectory = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.toString());
        try {
            new ExampleHost().start();
            fail("register took logEveryError=yes");
        } catch (IllegalStateException expected) {
            // refused
        } finally {
            System.setProperty("user.dir", workingDirectory);
        }
    }

    /**
     * register alone already makes TwinCATSystemControl available, so the listener is in place
     * before start and sees the first state, Unknown. Then come Stopped, Configurable after
     * CONFIG, and Running and Stopped after the two switch calls.
     */
    @Test
    public void theSystemStateIsFollowedAndSwitched() throws Exception {
        TcSystemServerStandIn.setState(TcSystemServerStandIn.STOP);
        host.register();
        TwinCATSystemControl control = host.get(TwinCATSystemControl.class);
        Events<SystemState> states = new Events<>();
        control.getListenable().addListener(states);
        host.start();
        states.next(Unknown.class);
        states.next(Stopped.class);
        TcSystemServerStandIn.setState(TcSystemServerStandIn.CONFIG);
        states.next(Configurable.class);

        // The switch calls are checked only through the states the listener receives afterwards,
        // each awaited for up to 20 s.
        control.setSystemToRunState();
        states.next(Running.class);
        control.setSystemToStopState();
        states.next(Stopped.class);
    }

    /**
     * After configureDevices with DimuDrive Profibus in the first list and AFT CANopen mapped to
     * 1005, exactly one description disappears: the count is the number of identifiers minus one,
     * and DimuDrive Profibus is gone. AFT CANopen remains and must report EtherCAT address 1005.
     */
    @Test
    public void devicesAreDescribedAsConfigured() {
        host.start();
        TwinCatProperties properties = host.get(TwinCatProperties.class);
        DeviceDescription aft = properties.getDeviceDescription(DeviceIdentifier.device_aft_canopen_adapter);
        assertEquals("AFT CANopen", aft.getName());

        properties.configureDevices(Collections.singletonList(DeviceIdentifier.device_dimudrive_profibus_adapter),
                Collections.singletonMap(DeviceIdentifier.device_aft_canopen_adapter, 1005));
        List<String> names = properties.getDeviceDescriptions().stream().map(DeviceDescription::getName)
                .collect(Collectors.toList());
        assertEquals(DeviceIdentifier.values().length - 1, names.size());
        assertTrue(names.contains("AFT CANopen"));
        assertFalse(names.contains("DimuDrive Profibus"));
        assertEquals(Integer.valueOf(1005),
                properties.getDeviceDescription(DeviceIdentifier.device_aft_canopen_adapter).getEtherCATAddress());
    }

    /**
     * Every location is expected below user.dir: the properties file under config, and the project
     * file, default root and temporary folder under twincat.
     */
    @Test
    public void theFilesLieBelowTheWorkingDirectory() {
        host.start();
        ConnectivityFileSystem files = host.get(ConnectivityFileSystem.class);
        File root = new File(System.getProperty("user.dir"));
        assertEquals(new File(root, "config/twincat.properties"), files.getTwinCATPropertiesFile());
        assertEquals(new File(root, "twincat/register-control/RTControl/RTControl.tsproj"),
                files.getTwincatRTControlProjectFile());
        assertEquals(new File(root, "twincat/register-control-default"), files.getTwincatRootDefault());
        assertEquals(new File(root, "twincat/tmp"), files.getTwincatTmp());
    }
}
