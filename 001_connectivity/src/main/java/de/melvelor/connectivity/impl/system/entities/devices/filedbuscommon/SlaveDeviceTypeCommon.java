package de.melvelor.connectivity.impl.system.entities.devices.filedbuscommon;

import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.system.entities.devices.Box;
import de.melvelor.connectivity.api.system.entities.devices.Device;
import de.melvelor.connectivity.impl.system.configurator.ConfiguratorFactory;
import de.melvelor.connectivity.impl.system.configurator.EntityToSystemNodeRegistry;
import de.melvelor.connectivity.impl.system.entities.devices.DeviceType;
import de.melvelor.connectivity.impl.system.twincatwrapper.SystemNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Functionality common to all {@link Device} sub types.
 *
 * @param <T> Interface of device type.
 */
public abstract class SlaveDeviceTypeCommon<T extends Device> implements DeviceType<T> {

    private static final Logger logger = Logger.getLogger(SlaveDeviceTypeCommon.class);

    private final String subtypeName;

    private final int subtype;

    private final int boxType;

    private final Class<T> entityClass;

    /**
     * Both are null until setParameter has been called, which must happen before entities are
     * created or invalidated.
     */
    private EntityToSystemNodeRegistry entityToSystemNodeRegistry;

    private ConfiguratorFactory configuratorFactory;

    /**
     * @param subtypeName Name of subtype.
     * @param subtype Numeric subtype.
     * @param boxType Numeric type of box in this device.
     * @param entityClass Class of this device.
     */
    protected SlaveDeviceTypeCommon(String subtypeName, int subtype, int boxType, Class<T> entityClass) {
        logger.debug("Creating " + subtypeName + " subtype " + subtype + " type " + boxType);
        this.subtypeName = subtypeName;
        this.subtype = subtype;
        this.boxType = boxType;
        this.entityClass = entityClass;
    }

    protected void setParameter(ConfiguratorFactory configuratorFactory,
            EntityToSystemNodeRegistry entityToSystemNodeRegistry) {
        this.configuratorFactory = configuratorFactory;
        this.entityToSystemNodeRegistry = entityToSystemNodeRegistry;
    }

    @Override
    public Class<T> getEntityClass() {
        return this.entityClass;
    }

    @Override
    public int getSubType() {
        return this.subtype;
    }

    @Override
    public String getSubTypeName() {
        return this.subtypeName;
    }

    /**
     * Creates a {@link Box} from a JDOM element.
     *
     * @param element JDOM element representing box.
     * @return {@link Box} specific to this {@link Device}s boxes.
     */
    protected abstract Box createBox(Element element) throws ConnectivityException;

    /**
     * Creates a {@link Device} from a JDOM element.
     *
     * @param element JDOM element representing device.
     * @param boxes {@link Collection} of {@link Box}es to be added to device.
     * @return {@link Device} specific to this {@code DeviceType}.
     */
    protected abstract T createDevice(Element element, Collection<Box> boxes) throws ConnectivityException;

    @Override
    public T createEntityFromSystemNode(SystemNode deviceNode)
            throws InterruptedException, ConnectivityException {
        if (logger.isDebugEnabled()) {
            logger.debug("Getting child nodes as boxes...");
        }
        // Boxes that are equal are kept once, and the order of the child nodes is not preserved.
        Set<Box> boxes = new HashSet<>();
        int numberOfChildren = deviceNode.getChildCount();

        if (logger.isDebugEnabled()) {
            logger.debug("Found " + numberOfChildren + " child nodes");
        }

        for (int i = 0; i < numberOfChildren; i++) {
            SystemNode childNode = deviceNode.getChild(i);

            if (logger.isDebugEnabled()) {
                logger.debug("Child node #" + i + " has sub type " + childNode.getItemSubType());
            }

            // A child counts as a box only if its item subtype equals the box type given to the
            // constructor.
            if (childNode.getItemSubType() == this.boxType) {
                Box box = createBox(childNode.getAsJDomElement());
                boxes.add(box);
                // Each box is registered before the device exists; the device-to-box relations are
                // added after the device is registered.
                entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(box, childNode);
            } else {
                // Discard child nodes that are not boxes
                childNode.destroy();
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Created " + boxes.size() + " boxes from child nodes");
        }

        // The device element is read only after non-box children have been destroyed.
        T slaveDevice = createDevice(deviceNode.getAsJDomElement(), boxes);
        entityToSystemNodeRegistry.registerEntityAndSystemNodeCombination(slaveDevice, deviceNode);

        for (Box box : boxes) {
            entityToSystemNodeRegistry.registerEntityRelation(slaveDevice, box);
        }

        return slaveDevice;
    }

    @Override
    public ConfiguratorFactory getConfiguratorFactory() {
        return this.configuratorFactory;
    }

    @Override
    public void invalidateEntity(T entity)
            throws InterruptedException, ConnectivityException {
        this.entityToSystemNodeRegistry.invalidateEntityAndChildren(entity);
    }

    @Override
    public void invalidateEntityChild(T entity, Box child)
            throws InterruptedException, ConnectivityException {
        // Always throws, whatever the arguments.
        throw new UnsupportedOperationException("Unsupported for " + SlaveDeviceTypeCommon.class.getSimpleName());
    }
}
