/*
 * Stand-in for the ADS JNI wrapper's CallbackListenerAdsState (the native ADS DLL can't be loaded
 * here), written from this project's callers.
 */
package de.beckhoff.jni.tcads;

/**
 * Receives the device notifications of all ports.
 */
public interface CallbackListenerAdsState {

    void onEvent(AmsAddr source, AdsNotificationHeader notificationHeader, long hUser);
}
