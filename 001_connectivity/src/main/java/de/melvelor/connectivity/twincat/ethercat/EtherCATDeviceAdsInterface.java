package de.melvelor.connectivity.twincat.ethercat;

import de.beckhoff.jni.JNIByteBuffer;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.ethercat.BoxStatus;
import de.melvelor.connectivity.api.ethercat.EtherCATStatus;
import de.melvelor.connectivity.api.ethercat.EtherCATStatusDetails;
import de.melvelor.connectivity.api.ethercat.LinkStatus;
import de.melvelor.connectivity.api.ethercat.LinkStatusOk;
import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.twincat.ads.AdsConnection;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamReader;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamWriter;

/**
 * Wraps the ADS reads and writes for the EtherCAT master and its slaves. Each index group below
 * selects one kind of data, and every SystemException is rethrown as a ConnectivityException.
 */
class EtherCATDeviceAdsInterface {
    private static final int MASTER_ETHER_CAT_STATUS_INDEX_GROUP = 0x03;
    private static final int MASTER_ETHER_CAT_STATUS_INDEX_OFFSET = 0x00000100;

    /**
     * Two bytes per slave: one USInt (8 bit) for the EtherCAT state, then one USInt for the link
     * status. Writes fill the same two bytes with a single UInt (16 bit).
     */
    private static final int ETHER_CAT_STATUS_DATA_LENGTH = 2;

    private static final int NUMBER_OF_PROJECTED_SLAVES_INDEX_GROUP = 0x06;
    private static final int NUMBER_OF_PROJECTED_SLAVES_DATA_LENGTH = 2;

    private static final int FIXED_ADDRESSES_OF_ALL_SLAVES_INDEX_GROUP = 0x07;
    /**
     * Each fixed address is a 2-byte UInt, so the request length grows with the slave count. For
     * example, 5 slaves need a 10-byte read.
     */
    private static final int FIXED_SLAVE_ADDRESS_DATA_LENGTH = 2;

    private static final int ETHER_CAT_STATUS_INDEX_GROUP = 0x09;

    private static final int CANOPEN_IDENTITY_INDEX_GROUP = 0x11;
    /**
     * Four UDInt values of 4 bytes each: 4 * 4 = 16 bytes.
     */
    private static final int CANOPEN_IDENTITY_DATA_LENGTH = 16;

    /**
     * The interface to the EtherCAT census.
     */
    private final AdsConnection adsConnection;

    /**
     * Constructor with interface to EtherCAT census.
     *
     * @param adsConnection The ADS interface to connect to the device.
     */
    EtherCATDeviceAdsInterface(AdsConnection adsConnection) {
        this.adsConnection = adsConnection;
    }

    /**
     * Method to read an arbitrary data buffer.
     *
     * @param indexGroup  ADS index group.
     * @param indexOffset ADS index offset.
     * @param length      Length of the request.
     * @return Data buffer, must not be <code>null</code>.
     * @throws SystemException when the read fails.
     */
    private byte[] readByteBuffer(long indexGroup, long indexOffset, int length) throws SystemException {
        return adsConnection.read(indexGroup, indexOffset, length).getByteArray();
    }

    /**
     * Reads the number of projected slaves.
     *
     * @return Number of projected slaves.
     * @throws ConnectivityException when the read fails.
     */
    int readNumberOfProjectedSlaves() throws ConnectivityException {
        try {
            // The slave count is a single 2-byte UInt read at offset 0.
            byte[] byteBuffer = readByteBuffer(NUMBER_OF_PROJECTED_SLAVES_INDEX_GROUP, 0, NUMBER_OF_PROJECTED_SLAVES_DATA_LENGTH);
            SequentialStreamReader streamReader = adsConnection.getMemoryLayout().newSequentialReader(byteBuffer);
            return streamReader.readUInt();
        } catch (SystemException e) {
            throw new ConnectivityException(e);
        }
    }

    /**
     * Reads the fixed slave addresses of all slaves.
     *
     * @param numberOfProjectedSlaves The number of projected slaves.
     * @return Fixed addresses of all slaves.
     * @throws ConnectivityException when the read fails.
     */
    int[] readFixedAddressesOfAllSlaves(int numberOfProjectedSlaves) throws ConnectivityException {
        try {
            // The count should come from readNumberOfProjectedSlaves so that the buffer holds
            // exactly one address per slave. A count of 0 requests 0 bytes and returns an empty
            // array.
            byte[] byteBuffer = readByteBuffer(FIXED_ADDRESSES_OF_ALL_SLAVES_INDEX_GROUP, 0, FIXED_SLAVE_ADDRESS_DATA_LENGTH * numberOfProjectedSlaves);
            SequentialStreamReader streamReader = adsConnection.getMemoryLayout().newSequentialReader(byteBuffer);
            int[] addressArray = new int[numberOfProjectedSlaves];
            for (int i = 0; i < numberOfProjectedSlaves; i++) {
                addressArray[i] = streamReader.readUInt();
            }
            return addressArray;
        } catch (SystemException e) {
            throw new ConnectivityException(e);
        }
    }

    /**
     * Reads the status of all projected slaves.
     *
     * @param numberOfProjectedSlaves The number of projected slaves.
     * @return Statuses of all slaves.
     * @throws ConnectivityException when the read fails.
     */
    BoxStatus[] readStatusOfAllSlaves(int numberOfProjectedSlaves) throws ConnectivityException {
        try {
            // Offset 0 with a length of count * 2 returns the status of every slave in sequence.
            // For example, 3 slaves return 6 bytes.
            byte[] byteBuffer = readByteBuffer(ETHER_CAT_STATUS_INDEX_GROUP, 0, ETHER_CAT_STATUS_DATA_LENGTH * numberOfProjectedSlaves);
            SequentialStreamReader streamReader = adsConnection.getMemoryLayout().newSequentialReader(byteBuffer);
            BoxStatus[] statusArray = new BoxStatus[numberOfProjectedSlaves];
            for (int i = 0; i < numberOfProjectedSlaves; i++) {
                // The order within each 2-byte entry matters: the state byte comes first, then the
                // link byte.
                short etherCATStatusBits = streamReader.readUSInt();
                short linkStatusBits = streamReader.readUSInt();
                statusArray[i] = new BoxStatusImpl(new EtherCATStatusImpl(etherCATStatusBits), linkStatusFromBits(linkStatusBits));
            }
            return statusArray;
        } catch (SystemException e) {
            throw new ConnectivityException(e);
        }
    }

    /**
     * Reads the status of a single projected slave specified by the fixed address.
     *
     * @param address Fixed address of the slave.
     * @return Status of the slave.
     * @throws ConnectivityException when the read fails.
     */
    BoxStatus readStatus(int address) throws ConnectivityException {
        try {
            // Here the index offset is the slave's fixed address, so only that one slave's 2-byte
            // entry is read.
            byte[] byteBuffer = readByteBuffer(ETHER_CAT_STATUS_INDEX_GROUP, address, ETHER_CAT_STATUS_DATA_LENGTH);
            SequentialStreamReader streamReader = adsConnection.getMemoryLayout().newSequentialReader(byteBuffer);
            short etherCATStatusBits = streamReader.readUSInt();
            short linkStatusBits = streamReader.readUSInt();
            return new BoxStatusImpl(new EtherCATStatusImpl(etherCATStatusBits), linkStatusFromBits(linkStatusBits));
        } catch (SystemException e) {
            throw new ConnectivityException(e);
        }
    }

    /**
     * Writes the status of a single projected slave specified by the fixed address.
     *
     * @param address Fixed address of the slave.
     * @param state   Status of the slave to be set.
     * @throws ConnectivityException when the write fails.
     */
    void writeStatus(int address, EtherCATStatusDetails state) throws ConnectivityException {
        try {
            JNIByteBuffer status = new JNIByteBuffer(ETHER_CAT_STATUS_DATA_LENGTH);
            SequentialStreamWriter streamWriter = adsConnection.getMemoryLayout().newSequentialWriter(status.getByteArray());
            // Only the state index is encoded, as a UInt that fills the 2-byte buffer. It is then
            // written to the slave's fixed address in the status group.
            streamWriter.writeUInt(EtherCATStatusDetails.getIndex(state));
            adsConnection.write(ETHER_CAT_STATUS_INDEX_GROUP, address, status);
        } catch (SystemException e) {
            throw new ConnectivityException(e);
        }
    }

    /**
     * Reads the CANopen identity of a slave specified by the address.
     *
     * @param address Address of the slave.
     * @return CANopen identity of the slave.
     * @throws ConnectivityException when the read fails.
     */
    CANopenIdentity readCANOpenIdentity(int address) throws ConnectivityException {
        try {
            byte[] byteBuffer = readByteBuffer(CANOPEN_IDENTITY_INDEX_GROUP, address, CANOPEN_IDENTITY_DATA_LENGTH);
            SequentialStreamReader streamReader = adsConnection.getMemoryLayout().newSequentialReader(byteBuffer);
            // The four UDInts are read in stream order and passed to the constructor in that same
            // order.
            return new CANopenIdentity(
                    streamReader.readUDInt(),
                    streamReader.readUDInt(),
                    streamReader.readUDInt(),
                    streamReader.readUDInt()
            );
        } catch (SystemException e) {
            throw new ConnectivityException(e);
        }
    }


    /**
     * Reads the EtherCAT Status of the Master.
     *
     * @return EtherCAT Status of the Master.
     * @throws ConnectivityException when the read fails.
     */
    EtherCATStatus readMasterEtherCATStatus() throws ConnectivityException {
        try {
            // The master uses its own group and offset. Only the first (state) byte is decoded,
            // and the second byte is ignored.
            byte[] byteBuffer = readByteBuffer(MASTER_ETHER_CAT_STATUS_INDEX_GROUP, MASTER_ETHER_CAT_STATUS_INDEX_OFFSET, ETHER_CAT_STATUS_DATA_LENGTH);
            SequentialStreamReader streamReader = adsConnection.getMemoryLayout().newSequentialReader(byteBuffer);
            short etherCATStatusBits = streamReader.readUSInt();
            return new EtherCATStatusImpl(etherCATStatusBits);
        } catch (SystemException e) {
            throw new ConnectivityException(e);
        }
    }

    /**
     * Converts the given data buffer to a link status.
     *
     * @param linkStatusBits The data buffer.
     * @return Link status, never <code>null</code>.
     */
    private static LinkStatus linkStatusFromBits(short linkStatusBits) {
        // Zero link bits mean the link is OK. Any non-zero value is kept inside the error status.
        // A new instance is returned on every call.
        if (linkStatusBits == 0) {
            return new LinkStatusOk() {
            };
        } else {
            return new ErrorLinkStatusImpl(linkStatusBits);
        }
    }

}
