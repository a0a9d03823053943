package de.melvelor.connectivity.twincat.ads;

import de.beckhoff.jni.tcads.AdsCallDllFunction;
import de.beckhoff.jni.tcads.AdsVersion;
import de.beckhoff.jni.tcads.AmsAddr;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.twincat.memlayout.MemoryLayout;
import de.melvelor.connectivity.twincat.memlayout.twincatpc.MemoryLayoutTwinCatPC;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * ADS client facade to target device. Creates (if needed multiple) ADS connections to talk to target.
 *
 */
public class AdsClient {
	/**
	 * One client owns a default port plus any extra ports from getNewAdsDeviceConnection; all of
	 * them are recorded in ports so that terminate() can close them.
	 */
	private static final Logger log = Logger.getLogger(AdsClient.class);
	/**
	 * This address is shared and is overwritten each time a port is opened. Connections built with
	 * a null netId take its NetID string at the moment they are built.
	 */
	private final AmsAddr localAmsAddr = new AmsAddr();
	private final CallbackDispatcher callbackDispatcher = new CallbackDispatcher();
	private long defaultPort;
	private List<Long> ports;
	private MemoryLayout memoryLayout;
	private boolean isInitialized = false;

	public AdsClient() {
		ports = new ArrayList<Long>();
	}

	/**
	 * Get the default ADS synchronous timeout in ms.
	 */
	public int getAdsSyncTimeoutMS() {
		// This is applied to every port opened by createNewAdsConnection. 30000 ms is 30 s per
		// synchronous request.
		return 30000;
	}

	/**
	 * Clean permanent bindings, listeners, etc.
	 */
	public void terminate() throws SystemException {
		log.debug("Entered terminate()");
		try {
			if (!isInitialized) {
				String errMsg = "AdsClient not yet initialized";
				log.error(errMsg);
				throw new SystemException(errMsg);
			}
			// The ADS state listener is detached before the ports close, so the dispatcher
			// receives nothing once teardown starts.
			AdsCallDllFunction.getAdsCallbackObject().removeListenerCallbackAdsState(callbackDispatcher);

			// The loop stops at the first port that fails to close and throws. Later ports stay
			// open, and memoryLayout and defaultPort keep their values.
			for (long port : ports) {
				long nErr = AdsCallDllFunction.adsPortCloseEx(port);
				if (nErr != 0) {
					String errMsg = "Calling adsPortClose() failed with " + nErr;
					log.error(errMsg);
					throw new SystemException(errMsg);
				}
				log.info("Ads port closed");
				isInitialized = false;
			}
			ports.clear();
			memoryLayout = null;
			defaultPort = 0;
		} finally {
			log.debug("Exited terminate()");
		}
	}

	/**
	 * Create a new ADS connection.
	 */
	private long createNewAdsConnection() throws SystemException {
		// The port is only added to ports by the caller after this method returns. On failure it
		// must therefore be closed here, or nothing would ever close it.
		long myport = AdsCallDllFunction.adsPortOpenEx();
		log.info("Port: " + myport);

		// Resolve the local AMS address for the new port
		long nErr = AdsCallDllFunction.getLocalAddressEx(myport, localAmsAddr);
		if (nErr != 0) {
			log.error("Calling getLocalAddress() failed with " + nErr);
			AdsCallDllFunction.adsPortCloseEx(myport);
			throw new SystemException("getLocalAddress() failed with " + nErr);
		}
		// The timeout is set per port, so every new port needs it, not only the default one.
		AdsCallDllFunction.adsSyncSetTimeoutEx(myport, getAdsSyncTimeoutMS());
		return myport;
	}

	/**
	 * Initialize permanent ADS port and other bindings.
	 *
	 * Initialize things needed always.
	 */
	public void init() throws SystemException {
		log.debug("Entered init()");
		try {
			// init() may run only once per terminate() cycle. A second call throws rather than
			// opening another default port.
			if (isInitialized) {
				String errMsg = "AdsClient already initialized";
				log.error(errMsg);
				throw new SystemException(errMsg);
			}
			AdsVersion adsVersion = AdsCallDllFunction.adsGetDllVersion();
			log.info("AdsVersion: " + (int) adsVersion.getVersion() + "." + (int) adsVersion.getRevision() + "."
					+ adsVersion.getBuild());

			// The layout must exist before any AdsConnection is created, because each connection
			// keeps this reference.
			memoryLayout = new MemoryLayoutTwinCatPC();

			defaultPort = createNewAdsConnection();
			ports.add(defaultPort);

			AdsCallDllFunction.getAdsCallbackObject().addListenerCallbackAdsState(callbackDispatcher);

			// This is set last, so an exception in any earlier step leaves the client
			// uninitialized and terminate() will refuse to run.
			isInitialized = true;
		} finally {
			log.debug("Exited init()");
		}
	}

	/**
	 * Get memory layout instance of respective target device.
	 */
	public MemoryLayout getMemoryLayout() {
		return memoryLayout;
	}

	/**
	 * Get callback dispatcher instance.
	 */
	public CallbackDispatcher getCallbackDispatcher() {
		return callbackDispatcher;
	}

	/**
	 * Get ADS connection settings to device using default ADS port.
	 *
	 * @param netId
	 *            NetID of device to connect to or <i>null</i> to use local NetID.
	 * @param amsPort
	 *            ADS port
	 */
	public AdsConnection getAdsDeviceConnection(String netId, int amsPort) {
		// Call this only after init(). Before init(), defaultPort is 0 and memoryLayout is null,
		// and the connection would carry both.
		log.debug("Creating ADS connection: " + netId + " " + amsPort);
		AmsAddr amsAddr = new AmsAddr();
		if (netId != null)
			amsAddr.setNetIdStringEx(netId);
		else {
			amsAddr.setNetIdStringEx(localAmsAddr.getNetIdString());
			log.debug("netId not specified: use local AMS address " + localAmsAddr.getNetIdString());
		}
		amsAddr.mPort = amsPort;
		// Connections made here all share the default port. Each one still gets its own lock, so
		// locking does not serialise them against each other.
		return new AdsConnection(defaultPort, amsAddr, memoryLayout);
	}

	/**
	 * Get ADS connection settings to device using a newly opened ADS port.
	 *
	 * @param netId
	 *            NetID of device to connect to or <i>null</i> to use local NetID.
	 * @param amsPort
	 *            ADS port
	 */
	public AdsConnection getNewAdsDeviceConnection(String netId, int amsPort) throws SystemException {
		log.debug("Creating new ADS connection: " + netId + " " + amsPort);
		// The port is recorded in ports, so terminate() closes it along with the default port.
		long newPort = createNewAdsConnection();
		ports.add(newPort);
		AmsAddr amsAddr = new AmsAddr();
		if (netId != null)
			amsAddr.setNetIdStringEx(netId);
		else {
			amsAddr.setNetIdStringEx(localAmsAddr.getNetIdString());
			log.debug("netId not specified: use local AMS address " + localAmsAddr.getNetIdString());
		}
		amsAddr.mPort = amsPort;
		return new AdsConnection(newPort, amsAddr, memoryLayout);
	}
}
