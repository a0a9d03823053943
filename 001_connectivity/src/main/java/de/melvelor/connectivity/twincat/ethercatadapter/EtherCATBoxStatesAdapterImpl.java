/*
 * Tracks, per EtherCAT port, the bus state of the boxes a PLC lists in four arrays of info-data
 * structs, and publishes whether that tracking is set up. On each PLC connection state passed to
 * changed, it reads the four array limits, reads every slave's struct, creates a property for each
 * nonzero port and registers one shared change handler for it. That handler turns each changed
 * struct into an EtherCATBoxState and pushes it into the property for its port. The port map and
 * the four limits are state written on connect and read by the handler and the getters.
 */
package de.melvelor.connectivity.twincat.ethercatadapter;

import de.melvelor.connectivity.api.access.ChangedHandler;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.access.ReadService;
import de.melvelor.connectivity.api.access.primitivetypes.ReadableInt;
import de.melvelor.connectivity.api.access.primitivetypes.ReadableUInt;
import de.melvelor.connectivity.api.ethercat.EtherCATStatus;
import de.melvelor.connectivity.api.ethercat.EtherCATWorkingCounterState;
import de.melvelor.connectivity.api.ethercat.LinkStatus;
import de.melvelor.connectivity.api.ethercat.LinkStatusOk;
import de.melvelor.connectivity.api.state.PlcConnected;
import de.melvelor.connectivity.api.state.PlcConnectionState;
import de.melvelor.connectivity.twincat.ethercat.ErrorLinkStatusImpl;
import de.melvelor.connectivity.twincat.ethercat.EtherCATStatusImpl;
import de.melvelor.loosecoupling.property.Listenable;
import de.melvelor.loosecoupling.property.util.DefaultPropertyManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class EtherCATBoxStatesAdapterImpl implements EtherCATBoxStatesAdapter, Listenable.Listener<PlcConnectionState> {

	private static final Logger log = Logger.getLogger(EtherCATBoxStatesAdapterImpl.class);

	/**
	 * Names of PLC arrays of info-data structs, one array per device kind, each read by slave
	 * index starting at 1.
	 */
	private static final String SENSOR_INFODATA = ".SENSOR_INFODATA";
	private static final String MOTOR_INFODATA = ".MOTOR_INFODATA";
	private static final String INC_ENC_TERMINAL_INFODATA = ".INC_ENC_TERMINAL_INFODATA";
	private static final String ABS_ENC_INFODATA = ".ABS_ENC_INFODATA";
	/**
	 * Names of PLC constants giving the highest slave index to read in the matching info-data
	 * array.
	 */
	private static final String MAX_NUMBER_OF_SENSORS = ".SENSOR_MAX";
	private static final String MAX_NUMBER_OF_MOTORS = ".MOTOR_COUNT";
	private static final String MAX_NUMBER_OF_INC_ENC = ".INC_ENCODER_MAX";
	private static final String MAX_NUMBER_OF_ABS_ENC = ".ABS_ENC_COUNT";

	// Array sizes read from the PLC on each connect
	private int maxNumberOfSensors;
	private int maxNumberOfMotors;
	private int maxNumberOfIncEnc;
	private int maxNumberOfAbsEnc;

	/**
	 * The low byte of the state word is the EtherCAT status and the next byte is the link status;
	 * bits above 16 are ignored. For example, 0x0108 gives status 0x08 and link value 0x01.
	 */
	private static final int ETHERCAT_STATUS_BIT_MASK = 0x00FF;
	private static final int LINK_STATUS_BIT_MASK = 0xFF00;

	/**
	 * Keyed by the Port field of each struct, not by slave index; filled only in registerAt, so it
	 * stays empty until a connect gets that far.
	 */
	private final Map<Integer, DefaultPropertyManager<EtherCATBoxState>> etherCATBoxStatePropertyMap;
	/**
	 * Set to NOT_CONNECTED in the constructor, so listeners never see it unset; it becomes
	 * CONNECTED only at the end of registerAt.
	 */
	private final DefaultPropertyManager<AdapterConnectionState> adapterConnectionStateProperty;


	public EtherCATBoxStatesAdapterImpl() {
		etherCATBoxStatePropertyMap = new HashMap<>();
		adapterConnectionStateProperty = new DefaultPropertyManager<>(EtherCATBoxStatesAdapterImpl.class.getSimpleName() + "-adapterConnectionStateProperty");
		adapterConnectionStateProperty.getChangeable().change(AdapterConnectionState.NOT_CONNECTED);
	}

    @Override
	public Listenable<AdapterConnectionState> getAdapterConnectionStateListenable() {
		return adapterConnectionStateProperty.getListenable();
	}

    /**
     * Returns null for a port that no scanned struct reported, including every call before the
     * first connect, so callers must check the result.
     */
    @Override
	public Listenable<EtherCATBoxState> getEtherCATBoxStateListenable(final int etherCATPort) {
		if(etherCATBoxStatePropertyMap.containsKey(etherCATPort)) {
			return etherCATBoxStatePropertyMap.get(etherCATPort).getListenable();
		}
		return null;
	}

    @Override
	public void changed(PlcConnectionState connectionState) {
		if(connectionState instanceof PlcConnected) {
			if(log.isDebugEnabled()) {
				log.debug("Change adapter connection state to PlcConnected");
			}
			adapterConnectionStateProperty.getChangeable().change(AdapterConnectionState.NOT_CONNECTED);
			final ReadService readService = ((PlcConnected) connectionState).getReadService();
			try {
				// The limits must be read first, because the loops in registerAt run up to them.
				readConstants(readService);
				registerAt(readService);
			} catch (final ConnectivityException e) {
				log.error("Caught exception", e);
			}
		} else {
			if(log.isDebugEnabled()) {
				log.debug("Change adapter connection state to NOT_CONNECTED");
			}
			adapterConnectionStateProperty.getChangeable().change(AdapterConnectionState.NOT_CONNECTED);
		}
	}

	private void readConstants(final ReadService readService) throws ConnectivityException {
		// Three counts are read as unsigned and the absolute encoder count as signed; a count of
		// zero or less makes its loop in registerAt run no times.
		maxNumberOfSensors = readService.doRead(ReadableUInt.class, MAX_NUMBER_OF_SENSORS).getValue();
		maxNumberOfMotors = readService.doRead(ReadableUInt.class, MAX_NUMBER_OF_MOTORS).getValue();
		maxNumberOfIncEnc = readService.doRead(ReadableUInt.class, MAX_NUMBER_OF_INC_ENC).getValue();
		maxNumberOfAbsEnc = readService.doRead(ReadableInt.class, MAX_NUMBER_OF_ABS_ENC).getValue();
	}

	private void registerAt(final ReadService readService) throws ConnectivityException {
		// Slaves 1 to the maximum inclusive are each read once; a Port of 0 is skipped. A nonzero
		// port gets a fresh property that replaces any earlier one with the same port, and the
		// handler is registered for that array element. Example: with a limit of 3 and ports 5, 0,
		// 7, entries 5 and 7 are created and two registrations made.
		for(int slave = 1; slave <= maxNumberOfSensors; slave++) {
			final EtherCATInfoDataTransferObject transferObject = readService.doRead(EtherCATInfoDataTransferObject.class, SENSOR_INFODATA, slave);
			if(transferObject.getPort() != 0) {
				final DefaultPropertyManager<EtherCATBoxState> etherCATBoxState = new DefaultPropertyManager<EtherCATBoxState>(EtherCATBoxStatesAdapterImpl.class.getSimpleName() + "-sensorEtherCATInfoProperty");
				etherCATBoxStatePropertyMap.put(transferObject.getPort(), etherCATBoxState);
				readService.register(EtherCATInfoDataTransferObject.class, etherCATInfoChangedHandler, SENSOR_INFODATA, slave);
			}
		}
		// The motor, incremental encoder and absolute encoder loops repeat these steps with their
		// own array and limit.
		for(int slave = 1; slave <= maxNumberOfMotors; slave++) {
			final EtherCATInfoDataTransferObject transferObject = readService.doRead(EtherCATInfoDataTransferObject.class, MOTOR_INFODATA, slave);
			if(transferObject.getPort() != 0) {
				final DefaultPropertyManager<EtherCATBoxState> etherCATBoxState = new DefaultPropertyManager<EtherCATBoxState>(EtherCATBoxStatesAdapterImpl.class.getSimpleName() + "-motorEtherCATInfoProperty");
				etherCATBoxStatePropertyMap.put(transferObject.getPort(), etherCATBoxState);
				readService.register(EtherCATInfoDataTransferObject.class, etherCATInfoChangedHandler, MOTOR_INFODATA, slave);
			}
		}
		for(int slave = 1; slave <= maxNumberOfIncEnc; slave++) {
			final EtherCATInfoDataTransferObject transferObject = readService.doRead(EtherCATInfoDataTransferObject.class, INC_ENC_TERMINAL_INFODATA, slave);
			if(transferObject.getPort() != 0) {
				final DefaultPropertyManager<EtherCATBoxState> etherCATBoxState = new DefaultPropertyManager<EtherCATBoxState>(EtherCATBoxStatesAdapterImpl.class.getSimpleName() + "-incEncEtherCATInfoProperty");
				etherCATBoxStatePropertyMap.put(transferObject.getPort(), etherCATBoxState);
				readService.register(EtherCATInfoDataTransferObject.class, etherCATInfoChangedHandler, INC_ENC_TERMINAL_INFODATA, slave);
			}
		}
		for(int slave = 1; slave <= maxNumberOfAbsEnc; slave++) {
			final EtherCATInfoDataTransferObject transferObject = readService.doRead(EtherCATInfoDataTransferObject.class, ABS_ENC_INFODATA, slave);
			if(transferObject.getPort() != 0) {
				final DefaultPropertyManager<EtherCATBoxState> etherCATBoxState = new DefaultPropertyManager<EtherCATBoxState>(EtherCATBoxStatesAdapterImpl.class.getSimpleName() + "-absEncEtherCATInfoProperty");
				etherCATBoxStatePropertyMap.put(transferObject.getPort(), etherCATBoxState);
				readService.register(EtherCATInfoDataTransferObject.class, etherCATInfoChangedHandler, ABS_ENC_INFODATA, slave);
			}
		}
		if(log.isDebugEnabled()) {
			log.debug("Change adapter connection state to CONNECTED");
		}
		adapterConnectionStateProperty.getChangeable().change(AdapterConnectionState.CONNECTED);
	}

	/**
	 * Shared by every registration; it finds the property by the Port field of the incoming
	 * struct, which works because registerAt stores the entry before registering.
	 */
	private ChangedHandler<EtherCATInfoDataTransferObject> etherCATInfoChangedHandler = new ChangedHandler<EtherCATInfoDataTransferObject>() {
		@Override
		public void changed(EtherCATInfoDataTransferObject transferObject) {
			etherCATBoxStatePropertyMap.get(transferObject.getPort()).getChangeable().change(createEtherCATBoxState(transferObject));
		}
	};

	/**
	 * Builds a new state from one struct: the low byte becomes the EtherCAT status, the second
	 * byte picks the link status, and the working counter boolean goes through getByValue. For
	 * state 0x0012 the link byte is zero, so the link is OK and the status is 0x12.
	 */
	private EtherCATBoxState createEtherCATBoxState(final EtherCATInfoDataTransferObject transferObject) {
		final EtherCATStatus etherCATStatus = new EtherCATStatusImpl(transferObject.getState() & ETHERCAT_STATUS_BIT_MASK);
		final LinkStatus linkStatus;
		// The link bits are shifted down to the low byte, where ErrorLinkStatusImpl reads them, so
		// 0x0100 reaches it as 0x01.
		if((transferObject.getState() & LINK_STATUS_BIT_MASK) == 0) {
			// A zero link byte gives an empty anonymous LinkStatusOk that keeps no value.
			linkStatus = new LinkStatusOk() {
			};
		} else {
			linkStatus = new ErrorLinkStatusImpl((transferObject.getState() & LINK_STATUS_BIT_MASK) >> 8);
		}

		final EtherCATWorkingCounterState wcState = EtherCATWorkingCounterState.getByValue(transferObject.getWcState());

		return new EtherCATBoxStateImpl(etherCATStatus, linkStatus, wcState);
	}

}
