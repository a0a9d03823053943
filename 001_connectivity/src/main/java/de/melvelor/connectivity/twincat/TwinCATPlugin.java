/*
 * Plug-in entry point that reads the TwinCAT properties and builds the connection state manager,
 * the device objects and the system control, then publishes them to the plug-in framework under
 * interface names. register does the construction and wiring, and connect supplies the SDO
 * description from the registered CANopenSDOs. start launches the devices and the state-check
 * thread, and shutdown undoes start. start relies on the fields that register sets and on the
 * description from connect, and the isStarted flag decides whether shutdown does any work.
 */
package de.melvelor.connectivity.twincat;

import de.melvelor.commons.comwrapper.ComObjectRepository;
import de.melvelor.connectivity.api.TwinCatProperties;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.canopen.sdo.CANopenSDOs;
import de.melvelor.connectivity.api.ethercat.EtherCATDevice;
import de.melvelor.connectivity.api.state.PlcConnectionState;
import de.melvelor.connectivity.api.system.TwinCATSystemControl;
import de.melvelor.connectivity.api.twincat.ConnectivityFileSystem;
import de.melvelor.connectivity.impl.system.CheckTwinCATSystemStateThread;
import de.melvelor.connectivity.impl.system.configurator.GlobalConfiguratorFactory;
import de.melvelor.connectivity.impl.system.entities.UniqueEntityType;
import de.melvelor.connectivity.impl.system.entities.devicegroup.DeviceGroupType;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceType;
import de.melvelor.connectivity.impl.system.entities.devices.canopenmaster.CANopenMasterDeviceType;
import de.melvelor.connectivity.impl.system.entities.devices.canopenslave.CANopenSlaveDeviceType;
import de.melvelor.connectivity.impl.system.entities.devices.ethercat.EtherCATDeviceType;
import de.melvelor.connectivity.impl.system.entities.devices.motherboarddiag.MotherboardDiagnosisDeviceType;
import de.melvelor.connectivity.impl.system.entities.devices.profibusslave.ProfibusSlaveDeviceType;
import de.melvelor.connectivity.impl.system.entities.devices.profinetslave.ProfinetSlaveDeviceType;
import de.melvelor.connectivity.impl.system.entities.plc.PLCConfigurationType;
import de.melvelor.connectivity.impl.system.entities.plc.PlcProjectInstancePathExtensionImpl;
import de.melvelor.connectivity.impl.system.global.VariableLinkerFactory;
import de.melvelor.connectivity.impl.system.systemcontrol.TwinCATSystemControlFactory;
import de.melvelor.connectivity.impl.system.systemcontrol.TwinCATSystemControlImpl;
import de.melvelor.connectivity.impl.system.twincatwrapper.LazySystemServerFactory;
import de.melvelor.connectivity.twincat.canopen.CANopenMasterDeviceImpl;
import de.melvelor.connectivity.twincat.canopen.sdo.SDODescription;
import de.melvelor.connectivity.twincat.ethercat.EtherCATDeviceImpl;
import de.melvelor.connectivity.twincat.ethercatadapter.EtherCATBoxStatesAdapterImpl;
import de.melvelor.connectivity.twincat.system.comwrapper.ComObjectFactory;
import de.melvelor.loosecoupling.plugin.IPlugIn;
import de.melvelor.loosecoupling.plugin.IQueryInterfaceManager;
import de.melvelor.loosecoupling.plugin.IRegisterInterfaceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class TwinCATPlugin implements IPlugIn {
    /**
     * Logger.
     */
    private static final Logger logger = Logger.getLogger(TwinCATPlugin.class);

    private CheckTwinCATSystemStateThread checkStateThread;

    private ComObjectFactory comObjectFactory;

    private PlcConnectionStateManager connectionStateManager;

    /**
     * Created with the plug-in, not in register. It only receives connection state events: it is
     * attached in register and detached in shutdown.
     */
    private EtherCATBoxStatesAdapterImpl etherCATBoxStatesAdapter = new EtherCATBoxStatesAdapterImpl();

    private EtherCATDeviceImpl etherCATDeviceImpl;

    private CANopenMasterDeviceImpl canopenAbsEncMasterDeviceImpl;

    private CANopenMasterDeviceImpl canopenEKRPro60MasterDeviceImpl ;

    private CANopenMasterDeviceImpl canopenEKRCon600MasterDeviceImpl;

    private SDODescription sdoDiscription;

    private TwinCatPropertiesImpl twinCatProperties;

    /**
     * Created with the plug-in so that register can read the properties file path before anything
     * else exists.
     */
    private ConnectivityFileSystemImpl connectivityFileSystem = new ConnectivityFileSystemImpl();

    /**
     * False after register and true after start. It goes back to false only when shutdown
     * completes without an interrupt or a ConnectivityException.
     */
    private boolean isStarted;
    
    @Override
    public boolean canShutdown() {
        // Shutdown is offered only once start has run; before that, the devices and the check
        // thread have not been started.
        return isStarted;
    }

    @Override
    public boolean connect(final IQueryInterfaceManager interfaceMgr) {
        // The SDO map is looked up under the CANopenSDOs class name. The cast assumes an object
        // implementing that interface is registered under the name.
        sdoDiscription = 
            new SDODescription(
                    ((CANopenSDOs) interfaceMgr.queryInterface(CANopenSDOs.class.getName())).getSDOMap());
        
        return true;
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Creates a CANopen master device. A blank device id is passed on
     * as <code>null</code>.
     * 
     * @param devId
     *                the device id of the master.
     * @return the master implementation for the given dev id.
     */
    private CANopenMasterDeviceImpl createCANopenMasterDevice(String devId) {
        // Whitespace-only ids count as blank, so both "" and "   " become null. Null itself and
        // any id with other characters pass through unchanged, and such ids keep any surrounding
        // spaces.
        devId = ((devId != null) && (devId.trim().isEmpty())) ? null : devId;
        return new CANopenMasterDeviceImpl(devId);
    }

    private ComObjectRepository.ComThreadStrategy determineComThreadStrategy(TwinCatPropertiesImpl twinCatProperties) {
        ComObjectRepository.ComThreadStrategy comThreadStrategy;
        TwinCatPropertiesImpl.ComThreadProperty property = twinCatProperties.getComThreadProperty();
        // Maps the property constant onto the COM thread strategy: STA to single-threaded
        // apartment, MTA to multi-threaded apartment, UNKNOWN to UNKNOWN. Any other constant is
        // logged and rejected with IllegalArgumentException, which aborts register.
        if (property.equals(TwinCatPropertiesImpl.ComThreadProperty.UNKNOWN)) {
            comThreadStrategy = ComObjectRepository.ComThreadStrategy.UNKNOWN;
        } else if (property.equals(TwinCatPropertiesImpl.ComThreadProperty.STA)) {
            comThreadStrategy = ComObjectRepository.ComThreadStrategy.SINGLE_THREAD_APARTMENT;
        } else if (property.equals(TwinCatPropertiesImpl.ComThreadProperty.MTA)) {
            comThreadStrategy = ComObjectRepository.ComThreadStrategy.MULTI_THREAD_APRATMENT;
        } else {
            String msg = "Unknown value " + property + " for comThreadStrategy.";
            logger.error(msg);
            throw new IllegalArgumentException(msg);
        }
        return comThreadStrategy;
    }
    
    @Override
    public int register(final IRegisterInterfaceManager interfaceMgr) {
        // Reset first, so a register call that throws part way leaves the plug-in reported as not
        // started.
        isStarted = false;
        
        try {
            // The properties file must load first, because every later step reads settings from
            // it. Any failure becomes IllegalStateException, and register stops here with nothing
            // registered.
            this.twinCatProperties = new TwinCatPropertiesImpl(
                    connectivityFileSystem.getTwinCATPropertiesFile());
        }
        catch (Exception e) {
            String msg = "Couldn't create TwinCATProperties.";
            logger.error(msg);
            throw new IllegalStateException(msg, e);
        }
        
        // check and register connection state
        this.connectionStateManager = TwinCATPlugin.createConnectionStateManager(this.twinCatProperties);
        interfaceMgr.registerInterface(
                PlcConnectionState.class.getName(),
                connectionStateManager.getConnectionStateListenable());

        this.etherCATDeviceImpl = TwinCATPlugin.createEtherCATDeviceImpl(this.twinCatProperties);
        interfaceMgr.registerInterface(
                EtherCATDevice.class.getName(),
                this.etherCATDeviceImpl);
        
        // Each of the three CANopen masters is registered under its own fixed name string rather
        // than a class name, so consumers must query with exactly these strings.
        this.canopenAbsEncMasterDeviceImpl = 
            createCANopenMasterDevice(this.twinCatProperties.getCANopenMasterDeviceNetId());
        interfaceMgr.registerInterface(
                "CAN_OPEN_AE_MASTER",
                this.canopenAbsEncMasterDeviceImpl);

        this.canopenEKRPro60MasterDeviceImpl = 
            createCANopenMasterDevice(this.twinCatProperties.getCANopenEKRPro60MasterDeviceNetId());
        interfaceMgr.registerInterface(
                "CAN_OPEN_EKR_PROCOM60_MASTER",
                this.canopenEKRPro60MasterDeviceImpl);

        this.canopenEKRCon600MasterDeviceImpl = 
            createCANopenMasterDevice(this.twinCatProperties.getCANopenEKRCon600MasterDeviceNetId());
        interfaceMgr.registerInterface(
                "CAN_OPEN_EKR_CON600_MASTER",
                this.canopenEKRCon600MasterDeviceImpl);

        this.comObjectFactory = new ComObjectFactory();
        // Throwable is caught, so Errors as well as exceptions from initialize end register with
        // IllegalStateException. The interfaces registered above stay registered.
        try {
            this.comObjectFactory.initialize();
        }
        catch (Throwable t) {
            logger.error("", t);
            throw new IllegalStateException("Can't initialize ComObjectFactory.", t);
        }

        // The same lazy server factory feeds both the system control and the state-check thread,
        // so both work through one COM factory.
        LazySystemServerFactory lazySystemServer = new LazySystemServerFactory(comObjectFactory);

        // create and register SystemControl
        Collection<GlobalConfiguratorFactory<?>> globalConfiguratorFactories = new ArrayList<GlobalConfiguratorFactory<?>>();
        globalConfiguratorFactories.add(new VariableLinkerFactory());
        
        Collection<UniqueEntityType<?>> uniqueEntityTypes= new ArrayList<UniqueEntityType<?>>();
        // The device group type wraps the six supported device types. The PLC configuration type
        // is added beside it as a second unique entity type.
        Collection<DeviceType<?>> deviceTypes = getSupportedDeviceTypes(this.twinCatProperties);
        DeviceGroupType deviceGroupType = new DeviceGroupType(deviceTypes);
        uniqueEntityTypes.add(deviceGroupType);
        uniqueEntityTypes.add(new PLCConfigurationType(new PlcProjectInstancePathExtensionImpl()));
            
        final ComObjectRepository.ComThreadStrategy comThreadStrategy = 
            determineComThreadStrategy(this.twinCatProperties);
        // The system control gets the file layout, the chosen COM thread strategy and settings
        // read from the properties. The strategy is decided before this call, so a bad value
        // aborts register before the control exists.
        TwinCATSystemControlImpl twinCATSystemControlImpl = 
            TwinCATSystemControlFactory.createSystemControl(
                    this.connectivityFileSystem,
                    this.twinCatProperties.getTcXaeShellName(),
                    comThreadStrategy,
                    lazySystemServer,
                    globalConfiguratorFactories,
                    uniqueEntityTypes,
                    this.twinCatProperties.getHcaIterations(),
                    this.twinCatProperties.getHcaCallWaitMS(),
                    this.twinCatProperties.isLogEveryError());
        
        // System state events from the control reach the connection state manager, the EtherCAT
        // device and the absolute-encoder CANopen master. The box states adapter listens to the
        // connection state that the manager derives from those events. The extra true argument is
        // passed only when the manager is added.
        twinCATSystemControlImpl.getListenable().addListener(this.connectionStateManager, true);
        connectionStateManager.getConnectionStateListenable().addListener(this.etherCATBoxStatesAdapter);
        twinCATSystemControlImpl.getListenable().addListener(this.etherCATDeviceImpl);
        twinCATSystemControlImpl.getListenable().addListener(this.canopenAbsEncMasterDeviceImpl);
        
        interfaceMgr.registerInterface(
                TwinCATSystemControl.class.getName(),
                twinCATSystemControlImpl);

        // Created here but started only in start, so no system state polling happens between
        // register and start.
        this.checkStateThread = new CheckTwinCATSystemStateThread(lazySystemServer, twinCATSystemControlImpl, 
                this.twinCatProperties.getTwincatSystemServerCheckStateIntervalMs());
        
        // register twincat properties
        interfaceMgr.registerInterface(
                TwinCatProperties.class.getName(),
                this.twinCatProperties);
        // register connectivity filesystem
        interfaceMgr.registerInterface(
                ConnectivityFileSystem.class.getName(),
                this.connectivityFileSystem);
        
        // register returns 1 when it completes; the failures above leave by exception, not through
        // a different return value.
        int version = 1;
        return version;
    }

    /**
     * Shuts down the TwinCAT plugin. After this method has been 
     * succesfully called, the plugin does no longer control
     * resources like TCCOM.
     */
    @Override
    public void shutdown() {
        // Does nothing unless start has run and no earlier shutdown has finished.
        if (this.isStarted) {
            // Detached first, so the adapter gets no further connection events while the devices
            // stop.
            connectionStateManager.getConnectionStateListenable().removeListener(etherCATBoxStatesAdapter);
            this.etherCATDeviceImpl.shutdown();
            this.canopenAbsEncMasterDeviceImpl.shutdown();
            
            try {
                if(this.checkStateThread != null) {
                    // Interrupt followed by join means the check thread has ended before the COM
                    // factory it polls through is uninitialized.
                    this.checkStateThread.interrupt();
                    this.checkStateThread.join();
                }
                
                if(this.comObjectFactory != null) {
                    this.comObjectFactory.uninitialize();
                    this.comObjectFactory = null;
                }
            }
            catch (InterruptedException e) {
                // The interrupt flag is restored for the caller. isStarted stays true, so a later
                // shutdown runs every step again, including listener removal and device shutdown.
                logger.debug("Got interrupt request", e);
                Thread.currentThread().interrupt();
                return;
            } catch (ConnectivityException e) {
                // Also returns with isStarted still true and the factory field kept, so a later
                // shutdown tries uninitialize again.
                logger.error("Caught exception", e);
                return;
            }
            this.isStarted = false;
        }
    }

    @Override
    public void start() {
      // Needs register to have set the device fields and connect to have set the SDO description;
      // without connect, null is passed as the description.
      this.etherCATDeviceImpl.start(
          this.etherCATBoxStatesAdapter,
          this.sdoDiscription);
      
      this.canopenAbsEncMasterDeviceImpl.start(this.sdoDiscription);
      
      // Started after the devices, so no state event reaches a device without its SDO
      // description. A Thread can only be started once, so calling start a second time on the
      // same instance throws IllegalThreadStateException.
      if(this.checkStateThread != null) {
        this.checkStateThread.start();
      }
      
      this.isStarted = true;
    }
    
    /**
     * Returns the supported device types.
     * 
     * @param commonTwinCatProperties 
     * @return le devices
     */
    private Collection<DeviceType<?>> getSupportedDeviceTypes(TwinCatPropertiesImpl commonTwinCatProperties) {
        // A HashSet, so types that compare equal collapse into one entry, and iteration order is
        // not the order in which they were added.
        Collection<DeviceType<?>> deviceTypes= new HashSet<DeviceType<?>>();
        
        deviceTypes.add(new EtherCATDeviceType(
                commonTwinCatProperties.getEthercatSubtypeName(),
                commonTwinCatProperties.getEthercatDeviceSubtype(),
                commonTwinCatProperties.getEthercatBoxSubtypes()));
        deviceTypes.add(new MotherboardDiagnosisDeviceType(
                commonTwinCatProperties.getMotherboardDiagnosisSubtypeName(),
                commonTwinCatProperties.getMotherboardDiagnosisDeviceSubtype()));
        deviceTypes.add(new ProfibusSlaveDeviceType(
                commonTwinCatProperties.getProfibusSlaveSubtypeName(),
                commonTwinCatProperties.getProfibusSlaveDeviceSubtype(),
                commonTwinCatProperties.getProfibusSlaveBoxSubtype()));
        deviceTypes.add(new CANopenSlaveDeviceType(
                commonTwinCatProperties.getCanopenSlaveSubtypeName(),
                commonTwinCatProperties.getCanopenSlaveDeviceSubtype(),
                commonTwinCatProperties.getCanopenSlaveBoxSubtype()));
        deviceTypes.add(new CANopenMasterDeviceType(
                commonTwinCatProperties.getCanopenMasterSubtypeName(),
                commonTwinCatProperties.getCanopenMasterDeviceSubtype(),
                commonTwinCatProperties.getCanopenMasterBoxSubtype()));
        deviceTypes.add(new ProfinetSlaveDeviceType(
                commonTwinCatProperties.getProfinetSlaveSubtypeName(),
                commonTwinCatProperties.getProfinetSlaveDeviceSubtype(),
                commonTwinCatProperties.getProfinetSlaveBoxSubtype()));
        
        return deviceTypes;
    }

    private static PlcConnectionStateManager createConnectionStateManager(
            TwinCatPropertiesImpl twinCatProperties) {
        // Only null and the empty string become null here. Unlike the other net ids, a
        // whitespace-only PLC net id is passed on as it is.
        String plcNetId = (
                ( twinCatProperties.getPlcNetId() != null ) && 
                ( !twinCatProperties.getPlcNetId().isEmpty() ) ) ? 
                    twinCatProperties.getPlcNetId() : null;
                
        return new PlcConnectionStateManager(
                plcNetId, 
                twinCatProperties.getAmsPort(),
                twinCatProperties.getPlcConnectionCheckStateIntervalMs());
    }
    
    /**
     * Creates the EtherCAT device impl.
     * 
     * @return the EtherCAT device impl.
     */
    private static EtherCATDeviceImpl createEtherCATDeviceImpl(
            TwinCatPropertiesImpl twinCatProperties) {
        String netId = twinCatProperties.getEthercatDeviceNetId();
        // Same blank-to-null rule as createCANopenMasterDevice: "" or only spaces become null, and
        // anything else is passed on unchanged.
        netId = ((netId != null) && (netId.trim().isEmpty())) ? null : netId;
        return new EtherCATDeviceImpl(netId);
    }

}
