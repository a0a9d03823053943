/*
 * Running state that only carries the ADS client it was built with, exposed through
 * AdsClientHolder; it holds no configuration context.
 */
package de.melvelor.connectivity.impl.system.states;

import de.melvelor.connectivity.api.system.states.Running;
import de.melvelor.connectivity.twincat.ads.AdsClient;

class RunningImpl implements Running, AdsClientHolder {

    private final AdsClient adsClient;

    RunningImpl(AdsClient adsClient) {
        this.adsClient = adsClient;
    }

    @Override
    public AdsClient getAdsClient() {
        return adsClient;
    }

    @Override
    public String toString() {
        return "[RunningImpl(adsClient=" + adsClient + ")]";
    }
}
