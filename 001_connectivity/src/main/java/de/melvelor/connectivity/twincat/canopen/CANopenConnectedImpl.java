/*
 * Hands out CANopen boxes for one master over a single ADS client, creating each box on its first
 * request and caching it by its ADS port number. Every box built here shares one single-thread
 * executor, so SDO reads and writes on all boxes of this master run one at a time, in the order
 * they were submitted.
 */
package de.melvelor.connectivity.twincat.canopen;

import de.melvelor.connectivity.api.canopen.CANopenBox;
import de.melvelor.connectivity.api.canopen.CANopenConnected;
import de.melvelor.connectivity.twincat.ads.AdsClient;
import de.melvelor.connectivity.twincat.ads.AdsConnection;
import de.melvelor.connectivity.twincat.canopen.sdo.ReadServiceSDOImpl;
import de.melvelor.connectivity.twincat.canopen.sdo.SDODescription;
import de.melvelor.connectivity.twincat.canopen.sdo.WriteServiceSDOImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class CANopenConnectedImpl implements CANopenConnected {
	
	/**
	 * Added to a node address to get the ADS port, e.g. address 5 becomes port 4101.
	 */
	static private final int CAN_OPEN_PORT_NUMBER_OFFSET = 4096;	
	
	private final String canOpenNetId;
	private final AdsClient adsClient;
	private final SDODescription sdoDiscription;
	private final Map<Integer, CANopenBox> canOpenBoxMap;
	
	CANopenConnectedImpl(String canOpenNetId, AdsClient adsClient, SDODescription sdoDescription) {
		super();
		this.canOpenNetId = canOpenNetId;
		this.adsClient = adsClient;
		this.sdoDiscription = sdoDescription;
		canOpenBoxMap = new HashMap<Integer, CANopenBox>();
	}
	
	/**
	 * Package-visible so CANopenMasterDeviceImpl can shut it down when this connected state is
	 * replaced.
	 */
	ExecutorService singleExecutorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			return new Thread(r,"SDOExecutorService - CANopen " + canOpenNetId);
		}
	});	

	
	private CANopenBox createCANopenBox(int canOpenAddress)
	{
		AdsConnection connection = adsClient.getAdsDeviceConnection(canOpenNetId, canOpenAddress);
		// Both services use DIRECT access and the SDO map and type info from the shared
		// description.
		ReadServiceSDOImpl rss = new ReadServiceSDOImpl(CANopenAccess.DIRECT, singleExecutorService, connection, sdoDiscription.getSDOMap(), sdoDiscription.getTypeInfo());
		WriteServiceSDOImpl wss = new WriteServiceSDOImpl(CANopenAccess.DIRECT, singleExecutorService, connection, sdoDiscription.getSDOMap(), sdoDiscription.getTypeInfo());
		return new CANopenBoxImpl(canOpenAddress, rss, wss);
	}

	@Override
	public CANopenBox getCANopenBox(int address) {
		int canOpenAddress = address + CAN_OPEN_PORT_NUMBER_OFFSET;
		// Repeated calls with the same address return the same box instance.
		if (!canOpenBoxMap.containsKey(canOpenAddress)) {
			canOpenBoxMap.put(canOpenAddress, createCANopenBox(canOpenAddress));
		} 
		return canOpenBoxMap.get(canOpenAddress);
	}

}
