package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.WifiData;

/**
 * The interface to different version of API
 */
public interface WifiApi {

    /**
     * Obtained through ApiHandler.getWifi, chosen by the device API level.
     */
    WifiData getWifiData();

    boolean isStatAvailable();

    Long getTrafficInBytes();

}
