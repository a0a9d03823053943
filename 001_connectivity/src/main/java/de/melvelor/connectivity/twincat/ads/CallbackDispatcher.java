package de.melvelor.connectivity.twincat.ads;

import de.beckhoff.jni.tcads.AdsNotificationHeader;
import de.beckhoff.jni.tcads.AmsAddr;
import de.beckhoff.jni.tcads.CallbackListenerAdsState;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ADS callback dispatcher.
 *
 * All {@link AdsConnection}s must register their {@link de.melvelor.connectivity.twincat.ads.AdsConnectionCallbackListener AdsConnectionCallbackListener}s here (using
 * {@link #addListener(AmsAddr, AdsConnectionCallbackListener)}) to subscribe for ADS callbacks.
 *
 */
class CallbackDispatcher implements CallbackListenerAdsState {
	/**
	 * The map is keyed by NetID string and port, not by AmsAddr identity, so an address arriving
	 * in a callback finds the list that was registered under an equal address. The native
	 * callback thread reads map and lists while application threads add and remove listeners.
	 */
	private final Map<AmsAddrWrapper, List<AdsConnectionCallbackListener>> addressToListenerListMap = new ConcurrentHashMap<AmsAddrWrapper, List<AdsConnectionCallbackListener>>();

	@Override
	public void onEvent(AmsAddr amsAddr, AdsNotificationHeader adsNotificationHeader, long userId) {
		// Every listener registered for the sender's NetID and port receives the event, whatever
		// the userId is.
		final List<AdsConnectionCallbackListener> listenerList = getListenerList(amsAddr);
		for (final AdsConnectionCallbackListener listener : listenerList) {
			listener.onEvent(adsNotificationHeader, userId);
		}
	}

	private List<AdsConnectionCallbackListener> getListenerList(AmsAddr amsAddr) {
		AmsAddrWrapper wrapper = new AmsAddrWrapper();
		wrapper.amsAddr = amsAddr;
		// The lookup itself creates an entry. An event from an unregistered address, or a remove
		// call, leaves an empty list in the map.
		return addressToListenerListMap.computeIfAbsent(wrapper,
				key -> new CopyOnWriteArrayList<AdsConnectionCallbackListener>());
	}

	void addListener(AmsAddr amsAddr, AdsConnectionCallbackListener listener) {
		getListenerList(amsAddr).add(listener);
	}

	void removeListener(AmsAddr amsAddr, AdsConnectionCallbackListener listener) {
		getListenerList(amsAddr).remove(listener);
	}

	private class AmsAddrWrapper {
		AmsAddr amsAddr;

		@Override
		public boolean equals(Object other) {
			if (other == null)
				return false;
			// Only an exact AmsAddrWrapper matches. Two wrappers are equal when their NetID
			// strings and ports are equal.
			if (!other.getClass().equals(AmsAddrWrapper.class))
				return false;
			final AmsAddr otherAmsAddr = ((AmsAddrWrapper) other).amsAddr;
			return amsAddr.getNetIdString().equals(otherAmsAddr.getNetIdString())
					&& amsAddr.getPort() == otherAmsAddr.getPort();
		}

		@Override
		public int hashCode() {
			// For example, port 851 adds 14467 to the NetID string's hash. Equal NetID and port
			// always give the same value, as equals requires.
			return amsAddr.getNetIdString().hashCode() + 17 * amsAddr.getPort();
		}
	}
}
