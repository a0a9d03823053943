package de.melvelor.connectivity.api;

/**
 * Data of one TwinCat device: its name and, once configured, its EtherCAT address. Immutable;
 * a new address means a new description.
 */
public class DeviceDescription {

	private final String name;

	/**
	 * Null until an address is configured.
	 */
	private final Integer etherCATAddress;

	public DeviceDescription(String name) {
		this.name = name;
		this.etherCATAddress = null;
	}

	public DeviceDescription(String name, int etherCATAddress) {
		this.name = name;
		this.etherCATAddress = etherCATAddress;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return
	 * 		the configured EtherCAT address, or null if none is configured
	 */
	public Integer getEtherCATAddress() {
		return etherCATAddress;
	}
}
