/*
 * Holds several AdsConnection objects for one AMS address and hands them out in turn. Listener
 * calls go to the shared CallbackDispatcher under that address, and the error-logging switch is
 * passed to each connection.
 */
package de.melvelor.connectivity.twincat.ads;

import de.beckhoff.jni.tcads.AmsAddr;

/**
 * Multiple ADS connections to one target
 *
 */
public class AdsConnections {
	private final AdsConnection[] adsConnectionArray;
	private final CallbackDispatcher callbackDispatcher;
	private final AmsAddr amsAddr;
	private final int adsSyncTimeoutMS;
	private int index;

	public AdsConnections(final AdsConnection[] adsConnectionArray, final CallbackDispatcher callbackDispatcher,
			final AmsAddr amsAddr, final int adsSyncTimeoutMS) {
		this.adsConnectionArray = adsConnectionArray;
		this.callbackDispatcher = callbackDispatcher;
		this.amsAddr = amsAddr;
		this.adsSyncTimeoutMS = adsSyncTimeoutMS;
		this.index = 0;
	}

	public void addListener(final AdsConnectionCallbackListener listener) {
		// Listeners are stored per address, not per connection, so all connections in the array
		// share one listener list.
		callbackDispatcher.addListener(amsAddr, listener);
	}

	public void removeListener(final AdsConnectionCallbackListener listener) {
		callbackDispatcher.removeListener(amsAddr, listener);
	}

	public int getAdsSyncTimeoutMS() {
		return adsSyncTimeoutMS;
	}

	public void setIsErrorLoggingEnabled(final boolean enabled) {
		for (final AdsConnection adsConnection : adsConnectionArray) {
			adsConnection.setIsErrorLogingEnabled(enabled);
		}
	}

	/**
	 * Get next ADS connection. Calling this all times all connections get assigned in a round-robin way.
	 */
	public synchronized AdsConnection getAdsConnection() {
		// The index moves before it is read, so with three connections successive calls return
		// elements 1, 2, 0, 1.
		index++;
		if (index >= adsConnectionArray.length)
			index = 0;
		return adsConnectionArray[index];
	}
}
