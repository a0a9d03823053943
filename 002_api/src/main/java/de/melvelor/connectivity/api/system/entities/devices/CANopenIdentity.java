package de.melvelor.connectivity.api.system.entities.devices;

/**
 * This class provides a data structure for the CANopen Identity of a CANopen Node.
 * First two parts of it represent the product, last two parts identify more 
 * specifically one CANopen devices.
 * This class provides means to compare two identities of products/specific CANopen nodes,
 * so you can distinguish again nodes, if you would ever change their relative
 * hierachy.
 */
public final class CANopenIdentity implements Comparable<CANopenIdentity> {
	
	/**
	 * Is created by the vendor of the node and different to it's
	 * vendor name.
	 */
	private final long vendorId;
	
	/**
	 * Is also created by the vendor of the node.
	 * Different node-products, typically made by the same vendor, have different
	 * product codes. Has nothing to to with an article number.
	 */
	private final long productCode;
	
	/**
	 * You know this one, it's like firmware version, but again created by the 
	 * vendor of the node.
	 */
	private final long revisionNumber;
	
	/**
	 * Each node produced by the vendor for one single product has different serial
	 * numbers.
	 */
	private final long serialNumber;

	/**
	 * Values are stored unchecked, and all four take part in equals and hashCode.
	 */
	public CANopenIdentity(long vendorId, long productCode, long revisionNumber,
			long serialNumber) {
		super();
		this.vendorId = vendorId;
		this.productCode = productCode;
		this.revisionNumber = revisionNumber;
		this.serialNumber = serialNumber;
	}
	
	/**
	 * Checks whether this CANopenIdentity and a passed one have the same
	 * vendorId and productCode, so it's the same product.
	 * @param other
	 * @return
	 */
	public boolean representsSameProductAs(CANopenIdentity other)
	{
		// Same product means the same vendorId and productCode. Revision and serial number don't
		// matter here. A null argument throws NullPointerException.
		return this.vendorId == other.vendorId && this.productCode == other.productCode;
	}
	
	public long getVendorId() {
		return vendorId;
	}

	public long getProductCode() {
		return productCode;
	}

	public long getRevisionNumber() {
		return revisionNumber;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	@Override
	/**
	 * Has natural ordering like: only rev and sn are compared, so
	 * up from lower to higher revision, than up from low serial number to 
	 * high.
	 * 
	 * throws a ClassCastException, if called against another CANopenIdentitity, which
	 * represents a different product
	 */
	public int compareTo(CANopenIdentity o) {
		// Ordering exists only within one product, so different products are rejected rather than
		// ranked.
		if(!this.representsSameProductAs(o))
			throw new ClassCastException(this + " and " + o + " do not represent the same product");
		// Revision decides first, and the serial number only breaks ties. For example, revision 2
		// with serial 9 sorts before revision 3 with serial 1.
		if(this.revisionNumber < o.revisionNumber)
			return -1;
		else if(this.revisionNumber > o.revisionNumber)
			return 1;
		if(this.serialNumber < o.serialNumber)
			return -1;
		else if(this.serialNumber > o.serialNumber)
			return 1;
		// Zero means the same product, revision and serial number, which matches equals. Sorted
		// and hashed collections therefore agree.
		return 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded to an int by XOR of its upper and lower 32 bits, the same way
		// Long.hashCode does it.
		result = prime * result
				+ (int) (productCode ^ (productCode >>> 32));
		result = prime * result
				+ (int) (revisionNumber ^ (revisionNumber >>> 32));
		result = prime * result
				+ (int) (serialNumber ^ (serialNumber >>> 32));
		result = prime * result + (int) (vendorId ^ (vendorId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The class is final, so this exact class check cannot break symmetry with subclasses.
		if (getClass() != obj.getClass())
			return false;
		CANopenIdentity other = (CANopenIdentity) obj;
		if (productCode != other.productCode)
			return false;
		if (revisionNumber != other.revisionNumber)
			return false;
		if (serialNumber != other.serialNumber)
			return false;
		if (vendorId != other.vendorId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "[CANopenIdentity(vendorId=" + vendorId + ", productCode=" + productCode + ", revisionNumber=" + revisionNumber + ", serialNumber=" + serialNumber + ")]";
	}
	
	
}
