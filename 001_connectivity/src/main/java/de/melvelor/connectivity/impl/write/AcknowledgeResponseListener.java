/*
 * Callback that receives each new boolean value of an acknowledge response.
 */
package de.melvelor.connectivity.impl.write;

interface AcknowledgeResponseListener {
	void changed(boolean newAcknowledgeResponse);
	
}
