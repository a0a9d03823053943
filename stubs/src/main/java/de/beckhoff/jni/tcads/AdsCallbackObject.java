/*
 * Stand-in for the ADS JNI wrapper's callback object (the native ADS DLL can't be loaded here),
 * written from this project's callers.
 */
package de.beckhoff.jni.tcads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each device notification to every registered listener.
 */
public class AdsCallbackObject {

    private final List<CallbackListenerAdsState> listeners = new CopyOnWriteArrayList<CallbackListenerAdsState>();

    public void addListenerCallbackAdsState(CallbackListenerAdsState listener) {
        listeners.add(listener);
    }

    public void removeListenerCallbackAdsState(CallbackListenerAdsState listener) {
        listeners.remove(listener);
    }

    void fire(AmsAddr source, AdsNotificationHeader notificationHeader, long hUser) {
        for (CallbackListenerAdsState listener : listeners) {
            listener.onEvent(source, notificationHeader, hUser);
        }
    }
}
