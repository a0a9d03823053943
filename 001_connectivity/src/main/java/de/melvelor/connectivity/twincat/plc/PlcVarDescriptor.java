package de.melvelor.connectivity.twincat.plc;

/**
 * wrapper to JNI ADS symbol information {@link PlcSymbolEntry}
 */
class PlcVarDescriptor {

	private final PlcSymbolEntry adsSymbolEntry;

	/**
	 * Constructor to be used for transforming from JNI information
	 */
	PlcVarDescriptor(
			final PlcSymbolEntry adsSymbolEntry) {

		this.adsSymbolEntry = adsSymbolEntry;
	}

	/**
	 * The size, index group and index offset come straight from the symbol entry. Callers narrow
	 * the size to int.
	 */
	long getNBytes() {
		return adsSymbolEntry.getSize();
	}

	long getIGroup() {
		return adsSymbolEntry.getIGroup();
	}

	long getIOffset() {
		return adsSymbolEntry.getIOffs();
	}


	@Override
	public String toString() {

		return "AdsVarDescriptor(" + getIGroup() + ", " + getIOffset() + ", " + getNBytes() + ")";
	}
}
