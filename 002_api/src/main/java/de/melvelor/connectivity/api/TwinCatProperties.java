package de.melvelor.connectivity.api;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * Configuration source for the TwinCat configurator. The boolean is-methods each turn one
 * configuration step on or off. configureDevices applies ESI updates and net id changes for the
 * given identifiers.
 */
public interface TwinCatProperties {

	/**
	 * One constant per device box, named by function and bus adapter. The same function on
	 * Profibus and on Profinet gets two separate constants. The constants are the keys for
	 * getDeviceDescription. configureDevices uses them both as a collection and as map keys, each
	 * paired with an Integer for the net id change.
	 */
	public enum DeviceIdentifier {
		/**
		 * Box with DIMUDRIVE on Profibus adapter
		 */
		device_dimudrive_profibus_adapter,
		
		/**
		 * Box with DIMUDRIVE on Profinet adapter
		 */
		device_dimudrive_profinet_adapter,

		/**
		 * Box with external production control on Profibus adapter
		 */		
		device_externaljobcontrol_profibus_adapter,
		
		/**
		 * Box with external production control on Profinet adapter
		 */
		device_externaljobcontrol_profinet_adapter,

		/**
		 * Box with AFT on CANopen
		 */
		device_aft_canopen_adapter,

		/**
		 * Box with AbsEnc on CANopen
		 */
		device_absencoder_canopen_adapter,
		
		/**
		 * Box with EKR-ProCom60 on CANopen
		 */
		device_ekr_procom60_canopen_adapter,
		
		/**
		 * Box with EKR-CON600 on CANopen
		 */
		device_ekr_con600_canopen_adapter,
		
		/**
		 * Box with Machine-Interface on Profibus adapter
		 */		
		device_machine_interface_profibus_adapter,
		
		/**
		 * Box with Machine-Interface on Profinet adapter
		 */
		device_machine_interface_profinet_adapter,
		
		/**
		 * Box with Motor-Command-Interface on Profibus adapter
		 */		
		device_motor_command_interface_profibus_adapter,
		
		/**
		 * Box with Motor-Command-Interface on Profinet adapter
		 */
		device_motor_command_interface_profinet_adapter,
		
		/**
		 * Box with Machine-And-Performance-Interface on Profinet adapter
		 */
		device_machine_and_performance_interface_profinet_adapter,
	}
	
	/**
	 * Returns the data of all known TwinCat devices.
	 * @return
	 * 		the data 
	 */
	public Collection<DeviceDescription> getDeviceDescriptions();
	
	/**
	 * Returns some data of a specific TwinCat device.
	 * @param device
	 * 		the device identifier name
	 * @return
	 * 		the data 
	 */
	public DeviceDescription getDeviceDescription(DeviceIdentifier device);
	
	/**
	 * Returns the directory where the autostart configuration is stored.
	 * @return
	 * 		the autostart directory
	 */
	public File getAutostartDir();
	
	/**
	 * Configures all TwinCat devices.
	 * @param deviceNames
	 * 		the devices to configure (update the ESI)
	 * @param oldAddressVsNewNetId
	 * 		all devices, whose ams net id has to be update
	 */
	public void configureDevices(Collection<DeviceIdentifier> deviceNames, Map<DeviceIdentifier, Integer> oldAddressVsNewNetId);
	
	/**
	 * Indicates whether the configurator should search and scan EtherCAT device before linking.
	 * @return
	 * 		is search and scan EtherCAT device before linking required
	 */
	public boolean isSearchAndScanEtherCATDeviceBeforeLinking();
	
	/**
	 * Indicates whether the configurator should activate the configuration.
	 * @return
	 * 		is activate configuration
	 */
	public boolean isActivateConfiguration();
	
	/**
	 * Indicates whether the configurator should set the boot settings.
	 * @return
	 * 		is set boot settings
	 */
	public boolean isSetBootSettings();
	
	/**
	 * The name of user to be used as auto login user.
	 * @return
	 * 		user name
	 */
	public String getAutologonUserName();
	
	/**
	 * The password of user to be used as auto login user.
	 * @return
	 * 		user password
	 */
	public String getAutologonUserPassword();
	
	/**
	 * Indicates whether the configurator should activate the autoboot.
	 * @return
	 * 		is activate autoboot
	 */
	public boolean isActivateAutoboot();
	
	/**
	 * Indicates whether the configurator should switch to run mode after configuration.
	 * @return
	 * 		is switch to run mode after configuration
	 */
	public boolean isSwitchToRunmodeAfterConfig();
	
	/**
	 * Returned as is. Nothing in this interface constrains its content, so implementations and
	 * callers must agree on the expected start sequence.
	 */
	public String getLicenseKeyTerminalNameStartsequence();
}
