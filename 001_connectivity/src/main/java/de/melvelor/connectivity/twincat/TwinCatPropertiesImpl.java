/*
 * Loads a TwinCat properties file once, in the constructor, into final fields and checks them as
 * it goes. Any missing or invalid value is logged and then thrown as an exception, which stops
 * construction. Device descriptions are built for a fixed set of DeviceIdentifier values and kept
 * in a map keyed by the identifier's lowercased toString. configureDevices then removes unused
 * entries, replaces some entries with copies that carry an EtherCAT address, and appends the map
 * values to the list that getDeviceDescriptions exposes. That list stays empty until
 * configureDevices has run, while getDeviceDescription reads the map directly at any time.
 */
package de.melvelor.connectivity.twincat;

import de.melvelor.connectivity.api.DeviceDescription;
import de.melvelor.connectivity.api.TwinCatProperties;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Provides properties for TwinCat-Communication.
 */
public class TwinCatPropertiesImpl implements TwinCatProperties {

    /**
     * Shared by the constructor and the load helpers so that each validation failure is logged
     * before the exception leaves the constructor.
     */
    private static final Logger logger = Logger.getLogger(TwinCatPropertiesImpl.class);

    /**
     * Parsed from the com_thread_strategy property by exact, case-sensitive comparison with the
     * constant names, so "sta" is rejected.
     */
    public static enum ComThreadProperty {
        UNKNOWN,
        /**
         * Single-threaded apartments.
         */
        STA,
        /**
         * Multi-threaded apartments.
         */
        MTA;
    }

    private final long twinCatSystemServerCheckStateIntervalMs;
    private final long plcConnectionCheckStateIntervalMs;

    private final String plcNetId;
    private final int amsPort;

    private final File autostartDir;

    private final String tcXaeShellName;

    private final ComThreadProperty comThreadProperty;

    private final int hcaIterations;
    private final int hcaCallWaitMS;

    private final boolean logEveryError;

    private final String ethercatDeviceNetId;

    private final int ethercatBoxSubtype;
    private final int ethercatBoxCanopenMasterSubtype;
    private final int ethercatBoxCanopenSlaveSubtype;
    private final int ethercatBoxProfinetSlaveSubtype;
    private final int ethercatBoxProfibusSlaveSubtype;
    /**
     * Holds the five EtherCAT box subtype numbers so callers can test membership in one step.
     * Equal configured numbers collapse in the set, so it can hold fewer than five elements.
     */
    private final Set<Integer> ethercatBoxSubtypes;
    private final String ethercatSubtypeName;
    private final int ethercatDeviceSubtype;

    private final String canopenMasterDeviceNetId;

    private final String canopenMasterSubtypeName;
    private final int canopenMasterDeviceSubtype;
    private final int canopenMasterBoxSubtype;

    private final int canopenSlaveDeviceSubtype;
    private final int canopenSlaveBoxSubtype;

    private final String canopenEKRPro60MasterDeviceNetId;
    private final String canopenEKRCon600MasterDeviceNetId;

    private final String licenseKeyTerminalNameStartsequence;

    private final String motherboardDiagnosisSubtypeName;
    private final int motherboardDiagnosisDeviceSubtype;

    private final String canopenSlaveSubtypeName;

    private final String profibusSlaveSubtypeName;
    private final int profibusSlaveDeviceSubtype;
    private final int profibusSlaveBoxSubtype;

    private final String profinetSlaveSubtypeName;
    private final int profinetSlaveDeviceSubtype;
    private final int profinetSlaveBoxSubtype;

    private final boolean isSearchAndScanEtherCATDeviceBeforeLinking;
    private final boolean isActivateConfiguration;
    private final boolean isSetBootSettings;
    private final String autologonUserName;
    private final String autologonUserPassword;
    private final boolean isActivateAutoboot;
    private final boolean isSwitchToRunmodeAfterConfig;

    /**
     * Filled only by configureDevices, from the map below; it has no entries before that call.
     */
    private final Collection<DeviceDescription> deviceDescriptions;

    /**
     * Keyed by identifier.toString().toLowerCase(). Every add, remove and lookup in this class
     * builds the key the same way, so they stay consistent.
     */
    private final Map<String, DeviceDescription> deviceDescriptionsMap;

    /**
     * Package-private and fail-fast: an unreadable file, a missing number, a bad boolean or an
     * out-of-range value throws, so no half-filled instance is ever returned.
     */
    TwinCatPropertiesImpl(File propertyFile) throws Exception {
        final Properties properties = new Properties();
        // try-with-resources closes the reader even when load fails, before any field is read.
        try (final FileReader fileReader = new FileReader(propertyFile)) {
            properties.load(fileReader);
        }

        // Parsed directly rather than through loadNumberPropertyLong. A missing or non-numeric
        // value therefore throws NumberFormatException without a log entry.
        twinCatSystemServerCheckStateIntervalMs = Long.parseLong(properties.getProperty("check_twincat_system_state_interval_ms"));

        amsPort = loadNumberPropertyInteger(properties, "amsPort");

        autostartDir = new File(properties.getProperty("autostart_dir"));

        tcXaeShellName = properties.getProperty("tc_xae_shell_name");

        // A missing key gives null here, so the equals call below throws NullPointerException
        // rather than the IllegalArgumentException of the else branch.
        String value = properties.getProperty("com_thread_strategy");
        if (value.equals("UNKNOWN")) {
            comThreadProperty = ComThreadProperty.UNKNOWN;
        } else if (value.equals("STA")) {
            comThreadProperty = ComThreadProperty.STA;
        } else if (value.equals("MTA")) {
            comThreadProperty = ComThreadProperty.MTA;
        } else {
            final String message = "Unknown value " + value + " for property com_thread_strategy.";
            logger.error(message);
            throw new IllegalArgumentException(message);
        }

        // Both bounds are inclusive: 1 and 100 are accepted, while 0 or 101 throws.
        hcaIterations = loadNumberPropertyInteger(properties, "hcaIterations");
        if (hcaIterations < 1 || hcaIterations > 100) {
            final String message = "Bad value " + hcaIterations + " for hcaIterations. Valid range is [1..100].";
            logger.error(message);
            throw new IllegalArgumentException(message);
        }

        // Inclusive range in milliseconds: 0 is allowed, 30000 is the maximum, and 30001 throws.
        hcaCallWaitMS = loadNumberPropertyInteger(properties, "hcaCallWaitMS");
        if (hcaCallWaitMS < 0 || hcaCallWaitMS > 30_000) {
            final String message = "Bad value " + hcaCallWaitMS + " for hcaCallWaitMS. Valid range is [0..30000].";
            logger.error(message);
            throw new IllegalArgumentException(message);
        }

        logEveryError = loadBoolean(properties, "logEveryError");

        // Plain string properties are not validated; an absent key leaves the field null, and
        // callers receive that null from the getters.
        ethercatDeviceNetId = properties.getProperty("ethercat_device_net_id");
        canopenMasterDeviceNetId = properties.getProperty("canopen_master_device_net_id");
        canopenEKRPro60MasterDeviceNetId = properties.getProperty("canopen_ekr_pro60_master_device_net_id");
        canopenEKRCon600MasterDeviceNetId = properties.getProperty("canopen_ekr_con600_master_device_net_id");
        plcNetId = properties.getProperty("plc_net_id");

        licenseKeyTerminalNameStartsequence = properties.getProperty("license_key_terminal_name_startsequence");

        motherboardDiagnosisSubtypeName = properties.getProperty("motherboard_diagnosis_subtype_name");
        ethercatSubtypeName = properties.getProperty("ethercat_subtype_name");
        ethercatDeviceSubtype = loadNumberPropertyInteger(properties, "ethercat_device_subtype");

        ethercatBoxSubtype = loadNumberPropertyInteger(properties, "ethercat_box_subtype");
        ethercatBoxCanopenMasterSubtype = loadNumberPropertyInteger(properties, "ethercat_box_canopen_master_subtype");
        ethercatBoxCanopenSlaveSubtype = loadNumberPropertyInteger(properties, "ethercat_box_canopen_slave_subtype");
        ethercatBoxProfinetSlaveSubtype = loadNumberPropertyInteger(properties, "ethercat_box_profinet_slave_subtype");
        ethercatBoxProfibusSlaveSubtype = loadNumberPropertyInteger(properties, "ethercat_box_profibus_slave_subtype");
        // Built only after all five box subtype numbers have loaded, because a failure in any of
        // them throws before this point.
        ethercatBoxSubtypes = new HashSet<>();
        ethercatBoxSubtypes.add(ethercatBoxSubtype);
        ethercatBoxSubtypes.add(ethercatBoxCanopenMasterSubtype);
        ethercatBoxSubtypes.add(ethercatBoxCanopenSlaveSubtype);
        ethercatBoxSubtypes.add(ethercatBoxProfinetSlaveSubtype);
        ethercatBoxSubtypes.add(ethercatBoxProfibusSlaveSubtype);

        canopenSlaveSubtypeName = properties.getProperty("canopen_slave_subtype_name");
        canopenMasterSubtypeName = properties.getProperty("canopen_master_subtype_name");

        profibusSlaveSubtypeName = properties.getProperty("profibus_slave_subtype_name");

        profinetSlaveSubtypeName = properties.getProperty("profinet_slave_subtype_name");

        // Unlike the system-state interval above, this one goes through the helper, so a bad value
        // is logged before it is rethrown.
        plcConnectionCheckStateIntervalMs = loadNumberPropertyLong(properties,
                "check_plc_connection_interval_ms");

        motherboardDiagnosisDeviceSubtype = loadNumberPropertyInteger(properties, "motherboard_diagnosis_device_subtype");

        canopenSlaveDeviceSubtype = loadNumberPropertyInteger(properties, "canopen_slave_device_subtype");
        canopenMasterDeviceSubtype = loadNumberPropertyInteger(properties, "canopen_master_device_subtype");

        profibusSlaveDeviceSubtype = loadNumberPropertyInteger(properties, "profibus_slave_device_subtype");

        profinetSlaveDeviceSubtype = loadNumberPropertyInteger(properties, "profinet_slave_device_subtype");

        canopenSlaveBoxSubtype = loadNumberPropertyInteger(properties, "canopen_slave_box_subtype");
        canopenMasterBoxSubtype = loadNumberPropertyInteger(properties, "canopen_master_box_subtype");

        profibusSlaveBoxSubtype = loadNumberPropertyInteger(properties, "profibus_slave_box_subtype");

        profinetSlaveBoxSubtype = loadNumberPropertyInteger(properties, "profinet_slave_box_subtype");

        isSearchAndScanEtherCATDeviceBeforeLinking = loadBoolean(properties, "search_and_scan_ethercat_device_before_linking");
        isActivateConfiguration = loadBoolean(properties, "activate_configuration");
        isSetBootSettings = loadBoolean(properties, "set_boot_settings");
        // Read as plain strings with no check; either may be null if the key is absent.
        autologonUserName = properties.getProperty("userName");
        autologonUserPassword = properties.getProperty("userPassword");
        isActivateAutoboot = loadBoolean(properties, "activate_autoboot");
        isSwitchToRunmodeAfterConfig = loadBoolean(properties, "switch_to_runmode_after_configuration");

        // Both collections are created before the registration calls below, which write into the
        // map.
        deviceDescriptions = new ArrayList<>();
        deviceDescriptionsMap = new HashMap<>();

        // Each call reads the property named by the lowercased identifier and stores a description
        // under that same key. A missing property is passed on as null, not rejected.
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_dimudrive_profibus_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_dimudrive_profinet_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_externaljobcontrol_profibus_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_externaljobcontrol_profinet_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_aft_canopen_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_absencoder_canopen_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_ekr_procom60_canopen_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_ekr_con600_canopen_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_machine_interface_profibus_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_machine_interface_profinet_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_motor_command_interface_profibus_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_motor_command_interface_profinet_adapter);
        putDeviceIntoDeviceDescriptions(properties, DeviceIdentifier.device_machine_and_performance_interface_profinet_adapter);
    }

    /**
     * Must run after construction and before getDeviceDescriptions is useful. Each call appends
     * every current map value to the list again.
     */
    @Override
    public void configureDevices(Collection<DeviceIdentifier> unusedIdentifiers,
            Map<DeviceIdentifier, Integer> configuredEtherCATAddresses) {
        // Removing through keySet() also removes the mapping from the backing HashMap. Removed
        // identifiers then return null from getDeviceDescription and are left out of the list
        // below.
        unusedIdentifiers.forEach(
                identifier -> deviceDescriptionsMap.keySet().remove(identifier.toString().toLowerCase()));

        // Every identifier given here must still be in the map. One that was just removed, or
        // never registered, makes putEtherCATAddressIntoDeviceDescriptions call getName on null
        // and throw NullPointerException.
        configuredEtherCATAddresses.forEach((identifier, address) -> putEtherCATAddressIntoDeviceDescriptions(identifier, address));

        // The list receives the values in HashMap iteration order, which is not the order of
        // registration in the constructor.
        deviceDescriptions.addAll(deviceDescriptionsMap.values());
    }

    @Override
    public DeviceDescription getDeviceDescription(DeviceIdentifier deviceIdentifier) {
        // Reads the map, not the list, so it works before configureDevices. At that point it
        // returns descriptions without an EtherCAT address.
        return deviceDescriptionsMap.get(deviceIdentifier.toString().toLowerCase());
    }

    /**
     * The identifier's lowercased text is both the property key read and the map key written.
     */
    private void putDeviceIntoDeviceDescriptions(Properties properties, DeviceIdentifier identifier) {
        deviceDescriptionsMap.put(identifier.toString().toLowerCase(),
                new DeviceDescription(properties.getProperty(identifier.toString().toLowerCase())));
    }

    /**
     * The existing description is replaced, not modified. The new one keeps the old name and adds
     * the address, and it overwrites the entry under the same key.
     */
    private void putEtherCATAddressIntoDeviceDescriptions(DeviceIdentifier identifier, int etherCATAddress) {
        DeviceDescription deviceDescription = deviceDescriptionsMap.get(identifier.toString().toLowerCase());

        deviceDescriptionsMap.put(identifier.toString().toLowerCase(),
                new DeviceDescription(deviceDescription.getName(), etherCATAddress));
    }

    /**
     * Only "true" or "false" in any letter case passes. "yes", "1", an empty value or a missing
     * key throws. Boolean.valueOf is also case-insensitive, so "TRUE" yields true.
     */
    protected boolean loadBoolean(Properties properties, String propertyName) throws Exception {
        final String value = properties.getProperty(propertyName);
        boolean valid = value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
        if (!valid) {
            final String message = "Could not read " + propertyName + " from twincat property file.";
            logger.error(message);
            throw new Exception(message);
        }
        return Boolean.valueOf(value);
    }

    /**
     * A missing key passes null to Long.parseLong, which also throws NumberFormatException, so
     * absence and bad text take the same log-and-rethrow path.
     */
    protected long loadNumberPropertyLong(Properties properties, String propertyName) throws NumberFormatException {
        try {
            return Long.parseLong(properties.getProperty(propertyName));
        } catch (NumberFormatException e) {
            logger.error("Could not read " + propertyName + " from twincat property file.", e);
            throw e;
        }
    }

    /**
     * Values outside the int range, such as 3000000000, fail parseInt with NumberFormatException
     * and are logged like non-numeric text. A missing key fails the same way.
     */
    protected int loadNumberPropertyInteger(Properties properties, String propertyName) throws NumberFormatException {
        try {
            return Integer.parseInt(properties.getProperty(propertyName));
        } catch (NumberFormatException e) {
            logger.error("Could not read " + propertyName + " from twincat property file.", e);
            throw e;
        }
    }

    public String getEthercatDeviceNetId() {
        return ethercatDeviceNetId;
    }

    public int getAmsPort() {
        return amsPort;
    }

    @Override
    public File getAutostartDir() {
        return autostartDir;
    }

    public String getTcXaeShellName() {
        return tcXaeShellName;
    }

    public ComThreadProperty getComThreadProperty() {
        return comThreadProperty;
    }

    public int getHcaIterations() {
        return hcaIterations;
    }

    public int getHcaCallWaitMS() {
        return hcaCallWaitMS;
    }

    public boolean isLogEveryError() {
        return logEveryError;
    }

    public String getCANopenMasterDeviceNetId() {
        return canopenMasterDeviceNetId;
    }

    public String getCANopenEKRPro60MasterDeviceNetId() {
        return canopenEKRPro60MasterDeviceNetId;
    }

    public String getCANopenEKRCon600MasterDeviceNetId() {
        return canopenEKRCon600MasterDeviceNetId;
    }

    public String getPlcNetId() {
        return plcNetId;
    }

    public long getTwincatSystemServerCheckStateIntervalMs() {
        return twinCatSystemServerCheckStateIntervalMs;
    }

    public long getPlcConnectionCheckStateIntervalMs() {
        return plcConnectionCheckStateIntervalMs;
    }

    @Override
    public String getLicenseKeyTerminalNameStartsequence() {
        return licenseKeyTerminalNameStartsequence;
    }

    public String getMotherboardDiagnosisSubtypeName() {
        return motherboardDiagnosisSubtypeName;
    }

    public String getEthercatSubtypeName() {
        return ethercatSubtypeName;
    }

    public String getCanopenSlaveSubtypeName() {
        return canopenSlaveSubtypeName;
    }

    public String getCanopenMasterSubtypeName() {
        return canopenMasterSubtypeName;
    }

    public String getProfibusSlaveSubtypeName() {
        return profibusSlaveSubtypeName;
    }

    public String getProfinetSlaveSubtypeName() {
        return profinetSlaveSubtypeName;
    }

    public int getMotherboardDiagnosisDeviceSubtype() {
        return motherboardDiagnosisDeviceSubtype;
    }

    public int getEthercatDeviceSubtype() {
        return ethercatDeviceSubtype;
    }

    public int getCanopenSlaveDeviceSubtype() {
        return canopenSlaveDeviceSubtype;
    }

    public int getCanopenMasterDeviceSubtype() {
        return canopenMasterDeviceSubtype;
    }

    public int getProfibusSlaveDeviceSubtype() {
        return profibusSlaveDeviceSubtype;
    }

    public int getProfinetSlaveDeviceSubtype() {
        return profinetSlaveDeviceSubtype;
    }

    public int getEthercatBoxSubtype() {
        return ethercatBoxSubtype;
    }

    public int getEthercatBoxCanopenMasterSubtype() {
        return ethercatBoxCanopenMasterSubtype;
    }

    public int getEthercatBoxCanopenSlaveSubtype() {
        return ethercatBoxCanopenSlaveSubtype;
    }

    public int getEthercatBoxProfinetSlaveSsubtype() {
        return ethercatBoxProfinetSlaveSubtype;
    }

    public int getEthercatBoxProfibusSlaveSubtype() {
        return ethercatBoxProfibusSlaveSubtype;
    }

    /**
     * Returns a read-only view of the set built in the constructor; callers cannot add or remove
     * subtypes through it.
     */
    public Set<Integer> getEthercatBoxSubtypes() {
        return Collections.unmodifiableSet(ethercatBoxSubtypes);
    }

    public int getCanopenSlaveBoxSubtype() {
        return canopenSlaveBoxSubtype;
    }

    public int getCanopenMasterBoxSubtype() {
        return canopenMasterBoxSubtype;
    }

    public int getProfibusSlaveBoxSubtype() {
        return profibusSlaveBoxSubtype;
    }

    public int getProfinetSlaveBoxSubtype() {
        return profinetSlaveBoxSubtype;
    }

    @Override
    public boolean isSearchAndScanEtherCATDeviceBeforeLinking() {
        return isSearchAndScanEtherCATDeviceBeforeLinking;
    }

    @Override
    public boolean isActivateConfiguration() {
        return isActivateConfiguration;
    }

    @Override
    public boolean isSetBootSettings() {
        return isSetBootSettings;
    }

    @Override
    public String getAutologonUserName() {
        return autologonUserName;
    }

    @Override
    public String getAutologonUserPassword() {
        return autologonUserPassword;
    }

    @Override
    public boolean isActivateAutoboot() {
        return isActivateAutoboot;
    }

    @Override
    public boolean isSwitchToRunmodeAfterConfig() {
        return isSwitchToRunmodeAfterConfig;
    }

    /**
     * Read-only view of the list, not a copy: it is empty before configureDevices and shows later
     * appends without calling this again.
     */
    @Override
    public Collection<DeviceDescription> getDeviceDescriptions() {
        return Collections.unmodifiableCollection(deviceDescriptions);
    }

}
