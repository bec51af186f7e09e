package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.BatteryData;

/**
 * The interface to different version of API.
 */
public interface BatteryApi {

    /**
     * Obtained through ApiHandler.getBattery; the implementation depends on the device API level.
     */
    boolean hasCurrentData();

    BatteryData getData();

    Integer getCurrentInMA();

}
