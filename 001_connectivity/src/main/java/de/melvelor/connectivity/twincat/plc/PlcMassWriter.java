package de.melvelor.connectivity.twincat.plc;

import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.twincat.ads.AdsConnection;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamWriter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class collects multiple write operations and sends them to the ADS
 * server in a single mass write.
 */
class PlcMassWriter {

    private static final Logger log = Logger.getLogger(PlcMassWriter.class);

    private final AdsConnection adsConnection;

    private final List<Byte> commandDefinitions = new ArrayList<Byte>();
    private final List<Byte> commandContents = new ArrayList<Byte>();
    private int numberCommands;

    /**
     * Creates mass writer on the specified ADS connection.
     */
    PlcMassWriter(AdsConnection adsConnection) {
        this.adsConnection = adsConnection;
    }

    /**
     * Adds the specified write operation to the list of write operations to be
     * executed.
     */
    void addWriteCommand(long indexGroup, long indexOffset, byte[] bytesToWrite) {
        // Empty writes are neither counted nor stored, so numberCommands always equals the number
        // of 12-byte definitions.
        if (bytesToWrite.length <= 0) {
            log.debug("empty byte array -> ignore write command");
            return;
        }

        // The count, the definitions and the contents are updated together so that the three stay
        // in the same order.
        numberCommands++;

        addCommandDefinition(indexGroup, indexOffset, bytesToWrite);
        addCommandContents(bytesToWrite);
    }

    private void addCommandContents(byte[] bytesToWrite) {
        appendBytesToByteList(bytesToWrite, commandContents);
    }

    /**
     * Each definition is 12 bytes: index group, index offset and length. The int cast keeps the
     * low 32 bits, so unsigned values up to 0xFFFFFFFF keep their bit pattern.
     */
    private void addCommandDefinition(long indexGroup, long indexOffset, byte[] bytesToWrite) {
        byte[] commandDefinitionBytes = new byte[12];
        SequentialStreamWriter writer = adsConnection.getMemoryLayout()
                .newSequentialWriter(commandDefinitionBytes);
        writer.writeDInt((int) indexGroup);
        writer.writeDInt((int) indexOffset);
        writer.writeDInt(bytesToWrite.length);
        appendBytesToByteList(commandDefinitionBytes, commandDefinitions);
    }

    private void appendBytesToByteList(byte[] bytes, List<Byte> byteList) {
        for (int i = 0; i < bytes.length; i++)
            byteList.add(bytes[i]);
    }

    /**
     * Perform mass write.
     * 
     * @throws SystemException
     */
    void doMassWrite() throws SystemException {
        // The lists and the count are never cleared, so calling this again resends every command
        // collected so far.
        adsConnection.massWrite(numberCommands, commandDefinitions, commandContents);
    }
}
