/*
 * Drives a TwinCAT configuration through the plug-in's Configurable state, from the RTControl
 * project under twincat/register-control. Before each test the system server is set to config
 * mode, the host starts, and the test waits for the first Configurable state on the Events
 * listener; after each test the host shuts down. Most tests open the template, change it through
 * configurators taken from the ConfiguratorProvider, and check the result either in a fresh
 * snapshot or by saving and searching the written project file for XML fragments. All tests read
 * and write files under twincat/, relative to the working directory.
 */
package de.melvelor.connectivity.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.TwinCATSystemControl;
import de.melvelor.connectivity.api.system.configuration.SystemConfiguration;
import de.melvelor.connectivity.api.system.configuration.UtilityConfiguration;
import de.melvelor.connectivity.api.system.configurator.ConfiguratorProvider;
import de.melvelor.connectivity.api.system.entities.devicegroup.DeviceGroup;
import de.melvelor.connectivity.api.system.entities.devicegroup.DeviceGroupConfigurator;
import de.melvelor.connectivity.api.system.entities.devices.BoxScanner;
import de.melvelor.connectivity.api.system.entities.devices.CANopenBox;
import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;
import de.melvelor.connectivity.api.system.entities.devices.CANopenMaster;
import de.melvelor.connectivity.api.system.entities.devices.CANopenSlave;
import de.melvelor.connectivity.api.system.entities.devices.Device;
import de.melvelor.connectivity.api.system.entities.devices.EtherCAT;
import de.melvelor.connectivity.api.system.entities.devices.EtherCATBox;
import de.melvelor.connectivity.api.system.entities.devices.MotherboardDiagnosis;
import de.melvelor.connectivity.api.system.entities.devices.ProfibusSlave;
import de.melvelor.connectivity.api.system.entities.devices.ProfinetSlave;
import de.melvelor.connectivity.api.system.entities.plc.PLCConfiguration;
import de.melvelor.connectivity.api.system.entities.plc.PLCProject;
import de.melvelor.connectivity.api.system.entities.plc.PLCProjectConfigurator;
import de.melvelor.connectivity.api.system.global.VariableLinkDefinition;
import de.melvelor.connectivity.api.system.global.VariableLinker;
import de.melvelor.connectivity.api.system.properties.AddressInfoConfigurator;
import de.melvelor.connectivity.api.system.properties.AmsConfigurator;
import de.melvelor.connectivity.api.system.properties.NameConfigurator;
import de.melvelor.connectivity.api.system.properties.PdoAddressable;
import de.melvelor.connectivity.api.system.properties.PdoToSyncManagerAssignment;
import de.melvelor.connectivity.api.system.properties.PdoToSyncManagerAssignment.CommunicationDirection;
import de.melvelor.connectivity.api.system.properties.StationNumberConfigurator;
import de.melvelor.connectivity.api.system.states.Configurable;
import de.melvelor.connectivity.api.system.states.Running;
import de.melvelor.connectivity.api.system.states.SystemState;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jawin.TcSystemServerStandIn;
import org.jdom.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A configuration opened, read, configured, linked, set up, saved, activated and
 * closed through the plug-in, with the system service in config mode and the XAE shell stand-in.
 */
public class ConfigurationTest {

    /**
     * saved() reads this file after each save, so every text check below looks at this project.
     */
    private static final File PROJECT = new File("twincat/register-control/RTControl/RTControl.tsproj");

    private final ExampleHost host = new ExampleHost();

    /**
     * Added as the system-control listener; next is called with a state type and returns that
     * state.
     */
    private final Events<SystemState> states = new Events<>();

    private Configurable configurable;

    @Before
    public void startInConfigMode() throws Exception {
        TcSystemServerStandIn.setState(TcSystemServerStandIn.CONFIG);
        host.start();
        host.get(TwinCATSystemControl.class).getListenable().addListener(states);
        // The Configurable state is kept for the whole test, and every configuration step goes
        // through it.
        configurable = states.next(Configurable.class);
    }

    @After
    public void shutdown() {
        host.shutdown();
    }

    @Test
    public void configurationsOpenFromTheTemplateNewAndAgain() throws Exception {
        // A snapshot is refused while no configuration is open, so this check comes before the
        // open.
        try {
            configurable.getConfigurationSnapshot();
            fail("a snapshot with no configuration open");
        } catch (ConnectivityException expected) {
            // refused
        }
        configurable.openConfigurationFromTemplate();
        assertTrue(configurable.isConfigurationOpen());
        assertTrue(new File("twincat/register-control/RegisterControl.sln").isFile());
        // Only one configuration may be open at a time, so newConfiguration is refused while the
        // template is open.
        try {
            configurable.newConfiguration();
            fail("a second configuration opened");
        } catch (ConnectivityException expected) {
            // refused
        }
        ConfiguratorProvider provider = configurable.getConfiguratorProvider();
        Device diagnosis = single(deviceGroup().getDevicesByType(MotherboardDiagnosis.class));
        // The new name is checked after reopenConfiguration, so it must outlast the reopen and not
        // only show in the snapshot taken before it.
        provider.getConfiguratorForEntity(NameConfigurator.class, diagnosis).setName("Diagnosis");
        configurable.reopenConfiguration();
        assertTrue(configurable.isConfigurationOpen());
        assertNotNull(deviceGroup().getDeviceByName("Diagnosis"));
        configurable.closeConfiguration();

        configurable.newConfiguration();
        assertTrue(new File("twincat/tmp/RTControl/RTControl.tsproj").isFile());
        // Five matches the template's devices counted in the snapshot test: one EtherCAT, one
        // CANopen master, one Profibus slave, one Profinet slave and one motherboard diagnosis.
        assertEquals(5, deviceGroup().getAllDevices().size());
        configurable.closeConfiguration();
        assertFalse(configurable.isConfigurationOpen());
    }

    @Test
    public void aFailedOpenReleasesItsComThread() throws Exception {
        // The first pass blocks the solution path used by openConfigurationFromTemplate, the
        // second the one under tmp used by newConfiguration.
        for (File solution : new File[] {new File("twincat/register-control/RegisterControl.sln"),
                new File("twincat/tmp/RegisterControl.sln")}) {
            solution.delete();
            // mkdirs makes the solution path a directory holding another directory, so it can no
            // longer be deleted as a file.
            File blocker = new File(solution, "blocker");
            blocker.mkdirs();
            // Threads present before the open; any new thread named ComObjectRepository found
            // afterwards came from the failed open and must end.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            try {
                if (solution.getPath().contains("tmp")) {
                    configurable.newConfiguration();
                } else {
                    configurable.openConfigurationFromTemplate();
                }
                fail("a configuration opened over a directory");
            } catch (ConnectivityException expected) {
                // the solution file can't be deleted
            } finally {
                // blocker goes first because File.delete removes only empty directories.
                blocker.delete();
                solution.delete();
            }
            assertFalse(configurable.isConfigurationOpen());
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().equals("ComObjectRepository")) {
                    // After a join of up to 20 s, isAlive being false shows the thread ended
                    // rather than the wait running out.
                    thread.join(20_000);
                    assertFalse(thread.isAlive());
                }
            }
        }
    }

    @Test
    public void theSnapshotShowsTheTemplatesDevicesAndPlcProject() throws Exception {
        configurable.openConfigurationFromTemplate();
        SystemConfiguration snapshot = configurable.getConfigurationSnapshot();
        DeviceGroup group = snapshot.getUniqueEntity(DeviceGroup.class);
        EtherCAT etherCAT = single(group.getDevicesByType(EtherCAT.class));
        assertEquals(2, etherCAT.getBoxes().size());
        // Box 1002 is expected to follow box 1001 in the EtherCAT chain.
        EtherCATBox box = etherCAT.getByEtherCATAddress(1002);
        assertEquals(new CANopenIdentity(2, 8192, 3, 4711), box.getCANopenIdentity());
        assertEquals(Integer.valueOf(1001), box.getPreviousBox().getAddress());
        CANopenBox node = (CANopenBox) single(single(group.getDevicesByType(CANopenMaster.class)).getBoxes());
        assertEquals(Integer.valueOf(5), node.getNodeId());
        for (Class<? extends Device> type : Arrays.asList(ProfibusSlave.class, ProfinetSlave.class,
                MotherboardDiagnosis.class)) {
            assertEquals(type.getSimpleName(), 1, group.getDevicesByType(type).size());
        }
        // The configurator test later sets the EtherCAT device's address to this one adapter
        // address info.
        assertEquals(1, group.getMatchingAdapterAddressInfosForDeviceType(EtherCAT.class).size());

        PLCProject project = single(snapshot.getUniqueEntity(PLCConfiguration.class).getPLCProjects());
        assertEquals("RTControlApp", project.getName());
        // Path segments are joined by ^, the same form as the link ends in variablesAreLinked.
        assertEquals("TIPC^RTControlApp^RTControlApp Instance", project.getPath());
        configurable.closeConfiguration();
    }

    @Test
    public void entitiesAreConfiguredThroughTheirConfigurators() throws Exception {
        configurable.openConfigurationFromTemplate();
        ConfiguratorProvider provider = configurable.getConfiguratorProvider();
        SystemConfiguration snapshot = configurable.getConfigurationSnapshot();
        DeviceGroup group = snapshot.getUniqueEntity(DeviceGroup.class);
        DeviceGroupConfigurator devices = provider.getConfiguratorForEntity(DeviceGroupConfigurator.class, group);
        // The changes are made on entities from the one snapshot taken above; the results are
        // checked below on a fresh deviceGroup() and in the saved file.
        devices.addDevice(CANopenSlave.class);
        devices.deleteDevice(single(group.getDevicesByType(ProfinetSlave.class)));
        CANopenMaster master = single(group.getDevicesByType(CANopenMaster.class));
        devices.deleteChildFromDevice(master, single(master.getBoxes()));
        EtherCAT etherCAT = single(group.getDevicesByType(EtherCAT.class));
        // Each configurator is fetched for its entity by interface type, and the interface decides
        // which setting is changed.
        provider.getConfiguratorForEntity(AmsConfigurator.class, etherCAT).setAmsNetId("10.1.1.1.2.1");
        provider.getConfiguratorForEntity(AddressInfoConfigurator.class, etherCAT)
                .setAddress(group.getMatchingAdapterAddressInfosForDeviceType(EtherCAT.class).iterator().next());
        provider.getConfiguratorForEntity(BoxScanner.class, etherCAT).scanBoxes();
        provider.getConfiguratorForEntity(StationNumberConfigurator.class,
                single(group.getDevicesByType(ProfibusSlave.class)))
                .setStationNumber(() -> new Element("StationNumber").setText("7"));
        // Replaces the transmit assignment of PDO 0x1a00 with 0x1a01 on sync manager 3 of box
        // 1002; the saved file writes them in decimal, 6656 and 6657, as checked below.
        provider.getConfiguratorForEntity(PdoAddressable.class, etherCAT.getByEtherCATAddress(1002))
                .changePdoToSyncManagerAssignments(
                        Collections.singleton(new PdoToSyncManagerAssignment(CommunicationDirection.TRANSMIT, 0x1a00, 3)),
                        Collections.singleton(new PdoToSyncManagerAssignment(CommunicationDirection.TRANSMIT, 0x1a01, 3)));
        PLCProjectConfigurator plc = provider.getConfiguratorForEntity(PLCProjectConfigurator.class,
                single(snapshot.getUniqueEntity(PLCConfiguration.class).getPLCProjects()));
        plc.setPathToTpyFile(new File("Other.tpy"));
        plc.rescanTpyFile();

        group = deviceGroup();
        assertEquals(1, group.getDevicesByType(CANopenSlave.class).size());
        assertTrue(group.getDevicesByType(ProfinetSlave.class).isEmpty());
        assertTrue(single(group.getDevicesByType(CANopenMaster.class)).getBoxes().isEmpty());
        String saved = saved();
        assertTrue(saved.contains("<AmsNetId>10.1.1.1.2.1</AmsNetId>"));
        // split yields one piece more than there are matches, so subtracting 1 counts them: two
        // matches give three pieces, 3 - 1 = 2.
        assertEquals(2, saved.split("<DeviceDesc>Ethernet adapter</DeviceDesc>").length - 1);
        assertTrue(saved.contains("<ScanBoxes>false</ScanBoxes>"));
        assertTrue(saved.contains("<StationNumber>7</StationNumber>"));
        assertFalse(saved.contains("<Pdo>6656</Pdo>"));
        assertTrue(saved.contains("<Pdo>6657</Pdo>"));
        assertTrue(saved.contains("<ProjectPath RelativePath=\"1\">Other.tpy</ProjectPath>"));
        assertTrue(saved.contains("<ReScan>0</ReScan>"));
        // master comes from the earlier snapshot, and it is deleted through the configurator of a
        // freshly taken group.
        provider.getConfiguratorForEntity(DeviceGroupConfigurator.class, deviceGroup()).deleteDevice(master);
        assertTrue(deviceGroup().getDevicesByType(CANopenMaster.class).isEmpty());
        configurable.closeConfiguration();
    }

    @Test
    public void variablesAreLinked() throws Exception {
        configurable.openConfigurationFromTemplate();
        // The three numbers of the link reappear in the saved project as OffsetA 0, OffsetB 8 and
        // Size 16.
        configurable.getConfiguratorProvider().getGlobalConfigurator(VariableLinker.class)
                .linkVariables(Collections.singleton(new VariableLinkDefinition(0, 8, 16,
                        "TIPC^RTControlApp^RTControlApp Instance^PlcTask Outputs^MAIN.setPoint",
                        "TIID^Device 1 (EtherCAT)^Box 2 (Terminal)^Outputs^Value")));
        String saved = saved();
        assertTrue(saved.contains("VariableA=\"TIPC^RTControlApp^RTControlApp Instance^PlcTask Outputs^MAIN.setPoint\" "
                + "VariableB=\"TIID^Device 1 (EtherCAT)^Box 2 (Terminal)^Outputs^Value\" OffsetA=\"0\" OffsetB=\"8\" "
                + "Size=\"16\""));
        configurable.closeConfiguration();
    }

    @Test
    public void utilitySettingsReachTheTree() throws Exception {
        configurable.openConfigurationFromTemplate();
        // The five settings are checked together by text fragments of the saved project below; the
        // password is not among the fragments.
        UtilityConfiguration utility = configurable.getUtiliyConfigurationSnapshot();
        utility.configureAutoboot();
        utility.configureLicense("{0815}");
        utility.configureBootAutorun();
        utility.configureBootAutologon("operator", "secret");
        utility.configureEjcProfibus("Device 3 (Profibus Slave)");
        String saved = saved();
        for (String expected : new String[] {"<BootProjectAutostart>true</BootProjectAutostart>",
                "<Item Name=\"Unbound\" SubType=\"0\">", "<ObjectID>{0815}</ObjectID>", "<AutoRun>true</AutoRun>",
                "<AutoLogon>true</AutoLogon>", "<LogonUserName>operator</LogonUserName>",
                "<MdpMapping>1</MdpMapping>"}) {
            assertTrue(expected, saved.contains(expected));
        }
        configurable.closeConfiguration();
    }

    @Test
    public void aConfigurationIsSavedActivatedRunAndClosed() throws Exception {
        configurable.openConfigurationFromTemplate();
        File backup = new File("twincat/register-control-backup/RTControl/RTControl.tsproj");
        // Deleting the backup first makes the isFile check prove that this save wrote it; a save
        // with true writes the backup folder besides the project.
        backup.delete();
        configurable.saveConfigurationSnapshot(true);
        assertTrue(backup.isFile());
        assertTrue(new File("twincat/register-control-backup/RegisterControl.sln").isFile());
        configurable.activateConfiguration();
        // Running the system is confirmed by waiting for a Running state on the listener before
        // the configuration is closed.
        configurable.setSystemToRunState();
        states.next(Running.class);
        configurable.closeConfiguration();
        assertFalse(configurable.isConfigurationOpen());
    }

    private DeviceGroup deviceGroup() throws Exception {
        return configurable.getConfigurationSnapshot().getUniqueEntity(DeviceGroup.class);
    }

    private String saved() throws Exception {
        // Saving without backup writes PROJECT, which is then read whole as UTF-8 text.
        configurable.saveConfigurationSnapshot(false);
        return new String(Files.readAllBytes(PROJECT.toPath()), "UTF-8");
    }

    private static <T> T single(Collection<T> collection) {
        // The collection's text is the failure message, so a wrong count shows what was found.
        assertEquals(collection.toString(), 1, collection.size());
        return collection.iterator().next();
    }
}
