/*
 * Parses datatype entries from a sequential stream and fills two caller-supplied maps, one of
 * array types and one of composite types, each keyed by normalized type name. The stream is
 * consumed strictly in order: for each of uploadinfo2.getNDatatypes() root entries, its header is
 * read, then either its array dimension records or its sub item entries, then any leftover bytes
 * up to the declared entry length, so the reader ends exactly at the next entry. The array map is
 * the one PlcSystemImpl later queries by a variable's type name to compute element offsets.
 */
package de.melvelor.connectivity.twincat.plc;

import de.melvelor.connectivity.foreign.bytesystem.SystemException;
import de.melvelor.connectivity.foreign.typeinfo.impl.ArrayTypeDefinition;
import de.melvelor.connectivity.foreign.typeinfo.impl.CompositeTypeDefinition;
import de.melvelor.connectivity.foreign.typeinfo.impl.CompositeTypeElement;
import de.melvelor.connectivity.twincat.memlayout.SequentialStreamReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

class PlcTypeBuilder {

	private static final Logger logger = Logger.getLogger(PlcTypeBuilder.class);

	PlcTypeBuilder() {
	}

	/**
	 * Precondition: the reader is positioned at the first datatype entry. The maps are filled in
	 * place, and an entry whose normalized name repeats overwrites the earlier one.
	 */
	void build(
			final SequentialStreamReader streamReader,
			final PlcSymUploadinfo2 uploadinfo2,
			final Map<String, CompositeTypeDefinition> compositeTypesMap,
			final Map<String, ArrayTypeDefinition> arrayTypesMap
			) throws SystemException {

		try {
			if(logger.isInfoEnabled()) {
				logger.info("");
				logger.info("Data entries");
			}
			// Note that this loop is not a loop that iterates over all defined variables.
			// It iterates over root datatype entries of which some may be composed of other root datatype elements.
			for(int i=0; i<uploadinfo2.getNDatatypes(); i++) {

				final PlcDatatypeEntry rootEntry = PlcBuilder.buildAdsDatatypeEntry(streamReader);

				if(logger.isInfoEnabled()) {
					logger.info("root entry:"+i+" name:"+rootEntry.getName()+" size:"+rootEntry.getSize()+" arrayDim:"+rootEntry.getArrayDim());
				}

				// Counts the bytes of this entry consumed after its header, so the remainder can
				// be computed below.
				int subItemSize = 0;
				// if the root entry represents an array entry
				if (rootEntry.getArrayDim() > 0) {

					final ArrayTypeDefinition type = parseArrayDefinition(streamReader, rootEntry);
					// Keyed by the normalized entry name, while the definition's base type comes
					// from the entry's type field.
					arrayTypesMap.put(TypeNameNormalizer.normalize(rootEntry.getName()), type);

					// sub items are empty, but they have a fixed count of 8 bytes per array index.
					subItemSize += type.getIndexPairs().length * 8;

					if(logger.isInfoEnabled()) {
						logger.info("array type:"+type.getBaseTypeName()+" dim:"+rootEntry.getArrayDim()+" length:"+type.getIndexPairs().length);
					}

				}
				// otherwise the root entry is treated as a composite entry
				else {
					// Only logged; parsing continues and yields a composite definition with no
					// elements.
					if(rootEntry.getSubItems() <= 0) {
						logger.info("type is not an array and has no sub items: "+rootEntry.getName());
					}

					final SubItemResult subItemResult = parseSubItems(streamReader, rootEntry);
					compositeTypesMap.put(subItemResult.compositeTypeDefinition.getTypeName(), subItemResult.compositeTypeDefinition);
					subItemSize = subItemResult.subItemsSize;
				}

				// The sub items size can differ from the entry length due to padding.
				subItemSize += rootEntry.getRawLengthOfEntry();

				// read the remaining bytes of the entry
				int additionalBytesToRead = (int) (rootEntry.getEntryLength() - subItemSize);
				// Example: entry length 200, raw length 60, two leaves of 64 declared bytes give
				// 128 + 60 = 188, so 12 trailing bytes are read and discarded. A zero or negative
				// difference reads nothing; the reader is never moved back.
				if (additionalBytesToRead > 0) {
					final byte[] bytes = streamReader.readBytes(additionalBytesToRead);

					if (logger.isInfoEnabled()) {
						logger.info(" root unknown bytes:" + Arrays.toString(bytes));
						logger.info("");
						logger.info("");
					}
				}
			}

			logMaps(compositeTypesMap, arrayTypesMap);

		} catch(IndexOutOfBoundsException e) {
			logger.fatal("Caught exception", e);
			throw new SystemException("invalid bytearray "+e.getMessage());
		}
	}

	/**
	 * Reads one bound/element-count record per dimension and turns each into inclusive start and
	 * end indices, e.g. bound 1 with 10 elements gives 1..10, and bound 0 with 5 elements gives
	 * 0..4.
	 */
	private ArrayTypeDefinition parseArrayDefinition(
			final SequentialStreamReader streamReader, final PlcDatatypeEntry rootEntry)
	{
		// The definition of this array comes right behind it.
		final PlcDatatypeArrayInfo datatypeArrayInfo[] = new PlcDatatypeArrayInfo[rootEntry.getArrayDim()];
		for (int i = 0; i < datatypeArrayInfo.length; i++) {
			datatypeArrayInfo[i] = PlcBuilder.buildAdsDatatypeArrayInfo(streamReader);
		}

		final int startIndices[] = new int[datatypeArrayInfo.length];
		final int   endIndices[] = new int[datatypeArrayInfo.length];
		for(int i=0; i<datatypeArrayInfo.length; i++) {
			startIndices[i] = (int)datatypeArrayInfo[i].getBound();
			  endIndices[i] = (int)(datatypeArrayInfo[i].getBound() + datatypeArrayInfo[i].getElements()-1);
		}
		return new ArrayTypeDefinition(
				TypeNameNormalizer.normalize(rootEntry.getType()),
				startIndices, endIndices);
	}

	/**
	 * Carries both results of parseSubItems: the bytes consumed by the leaves and the built
	 * definition.
	 */
	class SubItemResult {
		private int subItemsSize;
		private CompositeTypeDefinition compositeTypeDefinition;
	}

	/**
	 * Accepts only flat leaves; a sub item that is itself an array or has sub items aborts the
	 * whole build.
	 */
	private      SubItemResult parseSubItems(
			final SequentialStreamReader streamReader, final PlcDatatypeEntry rootEntry)
	{
		final List<CompositeTypeElement> elementList = new ArrayList<>();
		if(logger.isInfoEnabled()) {
			logger.info("");
			logger.info("sub items for: "+rootEntry.getName()+", declared length:"+rootEntry.getEntryLength()+", raw length:"+rootEntry.getRawLengthOfEntry());
		}
		int subItemsSize = 0;
		for (int i = 0; i < rootEntry.getSubItems(); i++) {
			final PlcDatatypeEntry leaf = PlcBuilder.buildAdsDatatypeEntry(streamReader);

			if((leaf.getArrayDim() != 0) || (leaf.getSubItems() != 0)) {
				final String errTxt = "Unexpected array dimension or number of sub items of sub item "+leaf.getName()+": "+leaf.getArrayDim()+" "+leaf.getSubItems();
				logger.fatal(errTxt);
				throw new IllegalStateException(errTxt);
			}

			elementList.add(new CompositeTypeElement(TypeNameNormalizer.normalize(leaf.getName()), TypeNameNormalizer.normalize(leaf.getType()), (int)leaf.getOffset(), (int)leaf.getSize()));

			// The full declared length is counted because the skip below consumes the rest of each
			// leaf.
			subItemsSize += (int) leaf.getEntryLength();

			// Declared length minus the header bytes already read, e.g. 64 - 50 = 14 bytes
			// skipped, leaving the reader at the next leaf.
			int skip = (int) (leaf.getEntryLength() - leaf.getRawLengthOfEntry());
			if(logger.isInfoEnabled()) {
				logger.info("-leaf entry:" + leaf.getName() + ", type:" + leaf.getType() + ", offset: " + (int) leaf.getOffset() + ", size: " + (int) leaf.getSize()
						+ " (declared length has " + leaf.getEntryLength() + " bytes, skip: " + skip + " bytes)");
			}

			streamReader.skip(skip);
		}
		logger.info("");

		final SubItemResult subItemResult = new SubItemResult();
		subItemResult.subItemsSize = subItemsSize;
		// The composite's size is the root entry's size, not the sum of leaf entry lengths, which
		// includes header and padding bytes.
		subItemResult.compositeTypeDefinition = new CompositeTypeDefinition(TypeNameNormalizer.normalize(rootEntry.getName()), (int) rootEntry.getSize(), elementList);

		return subItemResult;
	}

	/**
	 * Does nothing unless debug logging is enabled.
	 */
	private static void logMaps(
			final Map<String, CompositeTypeDefinition> compositeTypesMap,
			final Map<String, ArrayTypeDefinition>  arrayTypesMap)
	{
		if(!logger.isDebugEnabled()) return;

		logger.debug("Definition of composite types:");
		for(Map.Entry<String, CompositeTypeDefinition> entry : compositeTypesMap.entrySet()) {

			logger.debug(entry.getKey());
			for(CompositeTypeElement element : entry.getValue().getCompositeTypeElements()) {

				logger.debug("    " + element.getElementName() + ": " + element.getTypeName());
			}
		}

		logger.debug("Definition of array types:");
		for(Map.Entry<String, ArrayTypeDefinition> entry : arrayTypesMap.entrySet()) {

			logger.debug(entry.getKey()+": "+entry.getValue());
		}
	}
}
