/*
 * Wraps TelephonyManager state, mobile data traffic and phone state listeners for the running
 * level, through ApiHandler.getTelephony. registerListener takes PhoneStateListener event flags.
 */
package com.norbetra.android.elixir.version.api;

import android.telephony.PhoneStateListener;

/**
 * The interface to different version of TelephonyManager API
 */
public interface TelephonyApi {

    boolean isAvailable();

    String getDeviceId();

    int getSimState();

    boolean isDataConnected();

    boolean isStatAvailable();

    Long getTrafficInBytes();

    void registerListener(PhoneStateListener listener, int events);

    void unregisterListener(PhoneStateListener listener);

}
