/*
 * Hosts the TwinCAT plug-in outside its framework by acting as both register and query interface
 * manager over one map. The constructor puts a CANopenSDOs into that map before anything else,
 * describing two SDOs, so the plug-in can query it while it registers. register lets the plug-in
 * register and connect; after that its interfaces can be fetched through get or queryInterface and
 * listeners added, and start begins its work. main runs this sequence and keeps the process alive
 * until standard input ends.
 */
package de.melvelor.connectivity.example;

import de.melvelor.connectivity.api.canopen.sdo.CANopenSDOs;
import de.melvelor.connectivity.api.canopen.sdo.SDO;
import de.melvelor.connectivity.api.canopen.sdo.SDOElement;
import de.melvelor.connectivity.api.canopen.sdo.SDOTransferObject;
import de.melvelor.connectivity.api.foreign.typeinfo.ElementaryType;
import de.melvelor.connectivity.api.state.PlcConnectionState;
import de.melvelor.connectivity.api.system.TwinCATSystemControl;
import de.melvelor.connectivity.api.twincat.types.UDInt;
import de.melvelor.connectivity.api.twincat.types.UInt;
import de.melvelor.connectivity.twincat.TwinCATPlugin;
import de.melvelor.loosecoupling.plugin.IQueryInterfaceManager;
import de.melvelor.loosecoupling.plugin.IRegisterInterfaceManager;
import de.melvelor.loosecoupling.property.Listenable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Does the plug-in framework's part for the TwinCAT plug-in: a map of the registered interfaces,
 * a CANopenSDOs as another plug-in supplies it, and register, connect, start and shutdown.
 * Run from the folder that holds config/ and twincat/.
 */
public class ExampleHost implements IRegisterInterfaceManager, IQueryInterfaceManager {

    private static final Logger logger = Logger.getLogger(ExampleHost.class);

    /**
     * The identity object 0x1018.
     */
    public interface Identity extends SDOTransferObject {
        /**
         * Each getter matches one four-byte UDInt element of the SDO built in the constructor,
         * subindices 1 to 4 in this order.
         */
        long getVendorId();

        long getProductCode();

        long getRevisionNo();

        long getSerialNo();
    }

    /**
     * The writable object 0x8000: a set point and its limit.
     */
    public interface Settings extends SDOTransferObject {
        /**
         * These match the two-byte UInt elements SET_POINT and LIMIT; the setters go with this SDO
         * being built with write access.
         */
        int getSetPoint();

        int getLimit();

        void setSetPoint(int setPoint);

        void setLimit(int limit);
    }

    /**
     * Being a ConcurrentHashMap, it throws NullPointerException on a null name or implementation,
     * and queryInterface returns null for a name nothing was registered under.
     */
    private final Map<String, Object> interfaces = new ConcurrentHashMap<>();

    private final TwinCATPlugin plugin = new TwinCATPlugin();

    public ExampleHost() {
        // Keys are the transfer-object interfaces, and each SDO names the same interface again as
        // its transfer object.
        Map<Class<?>, SDO> sdoMap = new HashMap<>();
        // Four elements of four bytes at offsets 0, 4, 8 and 12, so getEntireSize gives 12 + 4 =
        // 16 bytes.
        sdoMap.put(Identity.class, new ExampleSDO("IDENTITY", 0x1018, Identity.class, false,
                new ExampleSDOElement("VENDOR_ID", 1, 0, 4, UDInt.class),
                new ExampleSDOElement("PRODUCT_CODE", 2, 4, 4, UDInt.class),
                new ExampleSDOElement("REVISION_NO", 3, 8, 4, UDInt.class),
                new ExampleSDOElement("SERIAL_NO", 4, 12, 4, UDInt.class)));
        sdoMap.put(Settings.class, new ExampleSDO("settings", 0x8000, Settings.class, true,
                new ExampleSDOElement("SET_POINT", 1, 0, 2, UInt.class),
                new ExampleSDOElement("LIMIT", 2, 2, 2, UInt.class)));
        // The lambda returns sdoMap itself on each call, not a copy.
        registerInterface(CANopenSDOs.class.getName(), (CANopenSDOs) () -> sdoMap);
    }

    @Override
    public void registerInterface(String name, Object implementation) {
        interfaces.put(name, implementation);
    }

    @Override
    public Object queryInterface(String name) {
        return interfaces.get(name);
    }

    /**
     * The interface the plug-in registered under the name of the given type.
     */
    public <T> T get(Class<T> type) {
        // type.cast passes null through when nothing is registered under the name, and throws
        // ClassCastException when the registered object has another type.
        return type.cast(queryInterface(type.getName()));
    }

    /**
     * Set only after register and connect both return, so if either throws, a later start runs
     * register again.
     */
    private boolean registered;

    /**
     * Registers and connects the plug-in, so its interfaces can be had before it starts.
     */
    public void register() {
        plugin.register(this);
        plugin.connect(this);
        registered = true;
    }

    /**
     * Starts the plug-in, registering and connecting it first if that hasn't been done.
     */
    public void start() {
        if (!registered) {
            register();
        }
        plugin.start();
    }

    public void shutdown() {
        plugin.shutdown();
    }

    /**
     * Starts the plug-in, logs the system and PLC connection states, and shuts the plug-in down
     * when the input closes or the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        PropertyConfigurator.configure("config/log4j.properties");
        ExampleHost host = new ExampleHost();
        host.register();
        // Listeners are added between register and start, so states the plug-in reports once it
        // starts reach them.
        host.get(TwinCATSystemControl.class).getListenable()
                .addListener(state -> logger.info("TwinCAT system state: " + state));
        // The PLC connection state is registered under the PlcConnectionState name as a
        // Listenable, which the cast relies on; the type argument cannot be checked at run time.
        @SuppressWarnings("unchecked")
        Listenable<PlcConnectionState> plcConnection =
                (Listenable<PlcConnectionState>) host.queryInterface(PlcConnectionState.class.getName());
        plcConnection.addListener(state -> logger.info("PLC connection: " + state));
        host.start();
        // The hook runs on the System.exit below as well as when the JVM is stopped from outside,
        // so the plug-in is shut down on both paths.
        Runtime.getRuntime().addShutdownHook(new Thread(host::shutdown));
        // read blocks until a byte arrives and returns -1 only at end of stream.
        while (System.in.read() != -1) {
            // runs until the input closes
        }
        System.exit(0);
    }

    /**
     * An SDO that is always readable and never uses complete access; only write access differs per
     * instance.
     */
    private static final class ExampleSDO implements SDO {
        private final String identifier;
        private final long index;
        private final Class<?> transferObject;
        private final boolean writeAccess;
        private final Set<SDOElement> elements;

        ExampleSDO(String identifier, long index, Class<?> transferObject, boolean writeAccess,
                SDOElement... elements) {
            this.identifier = identifier;
            this.index = index;
            this.transferObject = transferObject;
            this.writeAccess = writeAccess;
            // Held in a HashSet, so getSDOElements returns no particular order; the elements do
            // not override equals, so each one given is kept.
            this.elements = new HashSet<>(Arrays.asList(elements));
        }

        @Override
        public String getIdentifier() {
            return identifier;
        }

        @Override
        public long getIndex() {
            return index;
        }

        @Override
        public Class<?> getTransferObject() {
            return transferObject;
        }

        @Override
        public boolean isCompleteAccess() {
            return false;
        }

        @Override
        public boolean isReadAccess() {
            return true;
        }

        @Override
        public boolean isWriteAccess() {
            return writeAccess;
        }

        @Override
        public int getEntireSize() {
            // The size is the end of the element that reaches furthest, not the sum of sizes: for
            // settings max(0 + 2, 2 + 2) = 4, and with no elements it is 0.
            return elements.stream().mapToInt(e -> e.getByteOffset() + e.getEntireSize()).max().orElse(0);
        }

        @Override
        public Set<SDOElement> getSDOElements() {
            return elements;
        }
    }

    /**
     * A scalar element: not an array or stream, array size 0, and its entire size equal to its
     * byte size.
     */
    private static final class ExampleSDOElement implements SDOElement {
        private final String identifier;
        private final int subIndex;
        private final int byteOffset;
        private final int byteSize;
        private final Class<? extends ElementaryType> elementaryType;

        ExampleSDOElement(String identifier, int subIndex, int byteOffset, int byteSize,
                Class<? extends ElementaryType> elementaryType) {
            this.identifier = identifier;
            this.subIndex = subIndex;
            this.byteOffset = byteOffset;
            this.byteSize = byteSize;
            this.elementaryType = elementaryType;
        }

        @Override
        public String getIdentifier() {
            return identifier;
        }

        @Override
        public int getSubIndex() {
            return subIndex;
        }

        @Override
        public int getByteSize() {
            return byteSize;
        }

        @Override
        public int getByteOffset() {
            return byteOffset;
        }

        @Override
        public int getEntireSize() {
            return getByteSize();
        }

        @Override
        public Class<? extends ElementaryType> getElementaryType() {
            return elementaryType;
        }

        @Override
        public boolean isArray() {
            return false;
        }

        @Override
        public boolean isStream() {
            return false;
        }

        @Override
        public int getArraySize() {
            return 0;
        }
    }
}
