/*
 * Reports Wi-Fi, mobile and WiMAX network state and overall connectivity through an implementation
 * chosen by ApiHandler.getNet.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.NetworkData;

/**
 * The interface to different version of API
 */
public interface NetApi {

    NetworkData getWifiNetworkData();

    NetworkData getMobileNetworkData();

    NetworkData getWiMAXNetworkData();

    boolean isBackgroundDataEnabled();

    boolean isConnected(boolean wifi, boolean mobile);
}
