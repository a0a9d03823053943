package de.melvelor.connectivity.twincat.ads;

import de.beckhoff.jni.tcads.AdsNotificationHeader;

/**
 * An application-specific component that handles ADS notification callbacks by implementing
 * {@link #onEvent(AdsNotificationHeader, long)}.
 *
 */
public interface AdsConnectionCallbackListener {
    /**
     * This callback must be implemented by the application.
     *
     * @param notificationHeader
     *            AdsNotificationHeader containing the data delivered from the server.
     * @param userId
     *            user-defined id to map callbacks to registered notifications
     */
    void onEvent(final AdsNotificationHeader notificationHeader, final long userId);
}
