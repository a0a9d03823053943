/*
 * Gives access to an EtherCAT master in the connected state. Master and slave status reads go
 * through an ADS interface built on the master's connection, while each slave becomes an
 * EtherCATBox created on first request and cached by its fixed address. A box gets its own ADS
 * device connection, its CANopen identity, a state handler and SDO read and write services that
 * share one single-thread executor. The remaining methods turn raw status bits into status objects
 * without any device access.
 */
package de.melvelor.connectivity.twincat.ethercat;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.ethercat.BoxStatus;
import de.melvelor.connectivity.api.ethercat.Connected;
import de.melvelor.connectivity.api.ethercat.EtherCATBox;
import de.melvelor.connectivity.api.ethercat.EtherCATStatus;
import de.melvelor.connectivity.api.ethercat.EtherCATStatusDevices;
import de.melvelor.connectivity.api.ethercat.LinkStatus;
import de.melvelor.connectivity.api.ethercat.LinkStatusOk;
import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;
import de.melvelor.connectivity.twincat.ads.AdsClient;
import de.melvelor.connectivity.twincat.ads.AdsConnection;
import de.melvelor.connectivity.twincat.canopen.CANopenAccess;
import de.melvelor.connectivity.twincat.canopen.sdo.ReadServiceSDOImpl;
import de.melvelor.connectivity.twincat.canopen.sdo.SDODescription;
import de.melvelor.connectivity.twincat.canopen.sdo.WriteServiceSDOImpl;
import de.melvelor.connectivity.twincat.ethercatadapter.EtherCATBoxStatesAdapter;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Represent an ethercat network connection (connected state).
 *
 */
class ConnectedImpl implements Connected {
	
	private final EtherCATDeviceAdsInterface adsInterface;
	private final String etherCatNetId;
	private final AdsClient adsClient;
	private final EtherCATBoxStatesAdapter etherCATBoxStatesAdapter;
	private final SDODescription sdoDiscription;
	
	/**
	 * Cache of created boxes keyed by fixed slave address; entries are added but never removed,
	 * and the HashMap has no synchronization of its own.
	 */
	private final Map<Integer, EtherCATBox> etherCATBoxMap;
	
	ConnectedImpl(AdsClient adsClient, AdsConnection adsConnection, String etherCatNetId,
			EtherCATBoxStatesAdapter etherCATBoxStatesAdapter, SDODescription newSDODiscription) {
		super();
		this.adsClient = adsClient;
		this.etherCatNetId = etherCatNetId;
		this.etherCATBoxStatesAdapter = etherCATBoxStatesAdapter;
		this.sdoDiscription = newSDODiscription;
		
		this.adsInterface = new EtherCATDeviceAdsInterface(adsConnection);
		
		this.etherCATBoxMap = new HashMap<Integer, EtherCATBox>();
	}
	
	@Override
	public EtherCATStatus readMasterEtherCATStatus() throws ConnectivityException {
		return this.adsInterface.readMasterEtherCATStatus();
	}
	
	@Override
	public List<BoxStatus> readStatusOfAllBoxes() throws ConnectivityException {
		int numSlaves = this.adsInterface.readNumberOfProjectedSlaves();
		
		// The slave count read first decides how many status entries are requested; the list
		// returned is fixed-size and backed by the array.
		return Arrays.asList(this.adsInterface.readStatusOfAllSlaves(numSlaves));
	}
			
	private EtherCATBox createEtherCatBox(final int address) throws ConnectivityException {
		AdsConnection adsConnection = adsClient.getAdsDeviceConnection(etherCatNetId, address);
		
		CANopenIdentity canOpenIdentity = adsInterface.readCANOpenIdentity(address);
		
		// One thread per slave, named after its address, used by both SDO services below, so their
		// transfers for this slave never overlap.
		ExecutorService singleExecutorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "SDOExecutorService - EtherCAT slave " + address);
			}
		});
		
		EtherCATStateHandlerImpl stateHandler = new EtherCATStateHandlerImpl(address, 
				etherCATBoxStatesAdapter, adsInterface);
		
		ReadServiceSDOImpl readService = new ReadServiceSDOImpl(CANopenAccess.CoE, singleExecutorService,
				adsConnection, sdoDiscription.getSDOMap(), sdoDiscription.getTypeInfo());
		WriteServiceSDOImpl writeService = new WriteServiceSDOImpl(CANopenAccess.CoE, singleExecutorService, 
				adsConnection, sdoDiscription.getSDOMap(), sdoDiscription.getTypeInfo());
		
		return new EtherCATBoxImpl(canOpenIdentity, adsConnection, address, readService, writeService, stateHandler);
	}

	@Override
	public Collection<EtherCATBox> readEtherCATBoxes() throws ConnectivityException {
		int numSlaves = this.adsInterface.readNumberOfProjectedSlaves();
		// Boxes are created only for addresses not yet cached, so repeated calls reuse the same
		// objects; the values returned are a live view of the cache and still hold boxes for
		// addresses no longer reported.
		int[] addresses = this.adsInterface.readFixedAddressesOfAllSlaves(numSlaves);
		
		for (int address : addresses) {
			if (!etherCATBoxMap.containsKey(address)) {
				etherCATBoxMap.put(address, createEtherCatBox(address));
			}
		}
		
		return etherCATBoxMap.values();
	}

	@Override
	public EtherCATBox getEtherCATBox(int address) throws ConnectivityException {
		// Creates the box on first use without checking the address against the projected slaves;
		// later calls return the cached box.
		if (!etherCATBoxMap.containsKey(address)) {
			etherCATBoxMap.put(address, createEtherCatBox(address));
		}
			
		return etherCATBoxMap.get(address);
	}

	@Override
	public EtherCATStatus getEtherCATStatus(int bits) {
		return new EtherCATStatusImpl(bits);
	}

	@Override
	public LinkStatus getLinkStatus(int bits) {
		return linkStatusFromBits(bits);
	}

	@Override
	public EtherCATStatusDevices getBoxStatus(int bits) {
		return new EtherCATStatusDevicesImpl(bits);
	}

	private static LinkStatus linkStatusFromBits(int linkStatusBits) {
		// A value of 0 means no link error and yields a plain LinkStatusOk; any other value is
		// decoded by ErrorLinkStatusImpl, so for example 0x12 gives status NO_COMMUNICATION on
		// port A.
		if (linkStatusBits == 0) {
			return new LinkStatusOk() {};
		}
		
		return new ErrorLinkStatusImpl(linkStatusBits);
	}
}
