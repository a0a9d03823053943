/*
 * Watches one acknowledge response variable for an entry number by registering a change handler
 * with a ReadService. It forwards each new boolean value to whichever listener is set at that
 * moment. The listener is swapped under the same monitor the handler holds, so a handler call and
 * a swap never interleave. While no listener is set, a changed value is dropped.
 */
package de.melvelor.connectivity.impl.write;

import de.melvelor.connectivity.api.access.ChangedHandler;
import de.melvelor.connectivity.api.access.ConnectivityException;
import de.melvelor.connectivity.api.access.ReadService;

final class AcknowledgeResponseReader {
	private final String stringRepresentation;
	private final Object monitor;
	private AcknowledgeResponseListener acknowledgeResponseListener;
	private final ChangedHandler<ReadableBool> changeHandlerListener = new ChangedHandler<ReadableBool>() {
		@Override
		public void changed(ReadableBool readableBool) {
			synchronized (monitor) {
				// Null whenever no worker is attached, for example before the first one or after a
				// worker detaches.
				if (acknowledgeResponseListener != null) {
					acknowledgeResponseListener.changed(readableBool.getValue());
				}
			}
		}
	};
	
	AcknowledgeResponseReader(final ReadService readService, final String acknowledgeResponseVarName, int acknowledgeEntryNumber) throws ConnectivityException {
		stringRepresentation = AcknowledgeResponseReader.class.getSimpleName() + "-" + acknowledgeEntryNumber;
		monitor = new Object();
		// The entry number is passed as the one index. A failed registration throws out of the
		// constructor.
		readService.register(ReadableBool.class, changeHandlerListener, acknowledgeResponseVarName, acknowledgeEntryNumber);
	}
	
	void setAcknowledgeResponseListener(final AcknowledgeResponseListener acknowledgeResponseListener) {
		synchronized (monitor) {
			this.acknowledgeResponseListener = acknowledgeResponseListener;
		}
	}
	
	public String toString() {
		return stringRepresentation;
	}
}
