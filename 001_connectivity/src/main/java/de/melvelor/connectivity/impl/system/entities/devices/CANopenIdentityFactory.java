package de.melvelor.connectivity.impl.system.entities.devices;

import de.melvelor.connectivity.api.system.entities.devices.CANopenIdentity;

import org.jdom.Element;

public class CANopenIdentityFactory {

	/**
	 * parse a CANopenIdentity from the children "VendorId", "ProductCode", "RevisionNo" and "SerialNo" of parameter
	 * @param element
	 * @return
	 */
	public static CANopenIdentity createFromElement(Element element) {
		// getChildText gives null for a missing child, and Long.parseLong then throws
		// NumberFormatException, so all four children are required and must be decimal text.
		long vendorId = toUnsignedLong(element.getChildText("VendorId"));		
		long productCode = toUnsignedLong(element.getChildText("ProductCode"));
		long revisionNo = toUnsignedLong(element.getChildText("RevisionNo"));
		long serialNo = toUnsignedLong(element.getChildText("SerialNo"));
		
		return new CANopenIdentity(vendorId, productCode, revisionNo, serialNo);
	}
	
	/**
	 * As long as there is no unsigned long in Java "unsigned" long values are 
	 * parsed as long and values < 0 are "norrmalized" to unsigned value that
	 * represents them
	 * @param stringValue
	 * @return
	 */
	private static long toUnsignedLong(String stringValue) {
		long value = Long.parseLong(stringValue);		
		// Negative values are read as 32-bit two's complement and shifted up by 2^32, e.g. "-1"
		// becomes 4294967295.
		if(value < 0) return 0x0100000000L + value;
		else return value;		
	}

}
