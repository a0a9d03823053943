/*
 * Represents one EtherCAT slave: it holds the slave's identity, its ADS device connection and the
 * SDO and state services built for it, and reads files from the slave through the index groups
 * below. getInputStream opens a file by name, reads it with the handle the open returns, and
 * closes it again, returning the content as an in-memory stream.
 */
package de.melvelor.connectivity.twincat.ethercat;

import de.beckhoff.jni.JNIByteBuffer;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.canopen.sdo.ReadServiceSDO;
import de.melvelor.connectivity.api.canopen.sdo.WriteServiceSDO;
import de.melvelor.connectivity.api.ethercat.EtherCATBox;
import de.melvelor.connectivity.api.ethercat.EtherCATStateHandler;
import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;
import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.twincat.ads.AdsConnection;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.log4j.Logger;

class EtherCATBoxImpl implements EtherCATBox {
    
    private static final Logger logger = Logger.getLogger(EtherCATBoxImpl.class);
    
    /**
     * ADS index groups for the three file steps used by getInputStream: open for reading, read,
     * and close.
     */
    public final static int EC_ADS_IGRP_FOE_FOPENREAD = 0xF401;
    public final static int EC_ADS_IGRP_FOE_FREAD = 0xF404;
    public final static int EC_ADS_IGRP_FOE_FCLOSE = 0xF403;    
    
	private final CANopenIdentity canOpenIdentity;
	private final AdsConnection adsConnection;
	
	private final Integer address;
	
	private final ReadServiceSDO readServiceSDO;
	private final WriteServiceSDO writeServiceSDO;
	private final EtherCATStateHandler etherCATStateHandler;
	
	public EtherCATBoxImpl(CANopenIdentity canOpenIdentity, AdsConnection adsConnection, 
			Integer adress, 
			ReadServiceSDO readServiceSDO,
			WriteServiceSDO writeServiceSDO,
			EtherCATStateHandler etherCATStateHandler) {
		super();
		this.canOpenIdentity = canOpenIdentity;
		this.adsConnection = adsConnection;
		this.address = adress;
		this.readServiceSDO = readServiceSDO;
		this.writeServiceSDO = writeServiceSDO;
		this.etherCATStateHandler = etherCATStateHandler;
	}

	/**
	 * A box's identity is its address plus CANopen identity; the connection and services take no
	 * part, which keeps hashCode consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result
				+ ((canOpenIdentity == null) ? 0 : canOpenIdentity.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EtherCATBoxImpl other = (EtherCATBoxImpl) obj;
		if (address == null) {
			if (other.address != null)
				return false;
		} else if (!address.equals(other.address))
			return false;
		if (canOpenIdentity == null) {
			if (other.canOpenIdentity != null)
				return false;
		} else if (!canOpenIdentity.equals(other.canOpenIdentity))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// Calls toString on the identity directly, so it needs a non-null identity.
		return "[Box: " + this.address + "] " + this.canOpenIdentity.toString();
	}

	@Override
	public Integer getAddress() {
		return address;
	}

	@Override
	public CANopenIdentity getCanOpenIdentity() {
		return canOpenIdentity;
	}

	@Override
	public ReadServiceSDO getReadServiceSDO() {
		return readServiceSDO;
	}

	@Override
	public WriteServiceSDO getWriteServiceSDO() {
		return writeServiceSDO;
	}

	@Override
	public EtherCATStateHandler getEtherCATStateHandler() {
		return etherCATStateHandler;
	}
	
	@Override
	public InputStream getInputStream(
			String id, 
			int length) throws ConnectivityException {
	    if (this.adsConnection == null) {
	        String errMsg = "Not connected: " + this;
	        logger.error(errMsg);
	        throw new ConnectivityException(errMsg);
	    }
	    
	    InputStream inputStream = null;
	    
	    // -1 marks that no file handle was obtained; the finally block closes the file only when
	    // the open succeeded and set a handle.
	    long indexOffset = -1;
	    try {
	        // open the file
	        JNIByteBuffer writeBuffer = new JNIByteBuffer(id.getBytes());
            // The file name is sent as bytes in the platform default charset, and up to 8 bytes of
            // reply are requested, of which the first unsigned 32-bit value is read as the handle.
            JNIByteBuffer readBuffer = adsConnection.readWrite(
                    EC_ADS_IGRP_FOE_FOPENREAD, 
                    0, 
                    writeBuffer,
                    8);
            
            SequentialStreamReader ssr = adsConnection.getMemoryLayout().newSequentialReader(readBuffer.getByteArray());
            // The handle serves as the index offset of the following read and of the close.
            indexOffset = ssr.readUDInt();
            
            // read the file
            writeBuffer = new JNIByteBuffer(0);
            readBuffer = null;
            
            // Sends an empty write buffer and asks for up to length bytes; only this one read is
            // made, so content beyond length bytes is not returned.
            readBuffer = adsConnection.readWrite(
                    EC_ADS_IGRP_FOE_FREAD, 
                    indexOffset, 
                    writeBuffer,
                    length);
            
            // The stream wraps the buffer's byte array, while the debug line reports the used byte
            // count.
            inputStream = new ByteArrayInputStream(readBuffer.getByteArray());
            logger.debug("successfully read " + readBuffer.getUsedBytesCount() + " bytes");
        } catch (SystemException exception) {
            throw new ConnectivityException(exception);
        } finally {
            // try to close the file
            if (indexOffset != -1) {
                // Closing runs on success and on failure alike; a failing close is also turned
                // into a ConnectivityException.
                try {
                    adsConnection.readWrite(EC_ADS_IGRP_FOE_FCLOSE, indexOffset, new JNIByteBuffer(0), 0);
                } catch (SystemException exception) {
                    throw new ConnectivityException(exception);
                }
            }
        }
        return inputStream;
    }
}
