package de.melvelor.connectivity.api;

import de.beckhoff.jni.tcads.AdsCallDllFunction;
import de.beckhoff.jni.tcads.AdsVersion;

/**
 * ADS version detection runs once, in the static initializer, when this class is first used.
 */
public class AdsMajorVersion {

	public static enum MajorVersion {
		TWO,
		THREE,
	}
	
	/**
	 * Assigned only in the static initializer and never changed afterwards.
	 */
	private static MajorVersion majorVersion;
	
	static {
		// setting the ADS major version
		AdsVersion adsVersion = AdsCallDllFunction.adsGetDllVersion();
		Integer majorADSVersion = (int) adsVersion.getVersion();
		Integer adsRevision = (int) adsVersion.getRevision();
		Integer adsBuild = (int) adsVersion.getBuild();

		// Only version exactly 31 looks further: a nonzero revision or build 41 and up gives
		// THREE. Example: 31.0.40 is TWO, 31.0.41 is THREE.
		if (majorADSVersion < 31) {
			majorVersion = MajorVersion.TWO;
		} else if (majorADSVersion > 31) {
			majorVersion = MajorVersion.THREE;
		} else if (adsRevision > 0) {
			majorVersion = MajorVersion.THREE;
		} else {
			// version 31 with revision 0: the build number decides
			if (adsBuild < 41) {
				majorVersion = MajorVersion.TWO;
			} else {
				majorVersion = MajorVersion.THREE;
			}
		}
	}
	
	/**
	 * Detects the major version of ADS.
	 *
	 * @return Two for ADS 2, Three for ADS 3.
	 */
	public static MajorVersion getAdsMajorVersion() {
		return majorVersion;
	}	
}
