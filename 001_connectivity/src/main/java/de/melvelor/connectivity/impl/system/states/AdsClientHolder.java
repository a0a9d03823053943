/*
 * Lets callers read the ADS client from states that carry one.
 */
package de.melvelor.connectivity.impl.system.states;

import de.melvelor.connectivity.twincat.ads.AdsClient;

public interface AdsClientHolder {
    AdsClient getAdsClient();
}
