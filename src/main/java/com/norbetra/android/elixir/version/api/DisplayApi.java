/*
 * Reads and changes screen brightness and screen-off timeout. The timeout is read as a nullable
 * Long but set as an int.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.DisplayData;

/**
 * The interface to different version of API
 */
public interface DisplayApi {

    DisplayData getDisplayData();

    boolean getHasScreenBrightnessMode();

    Long getScreenOffTimeoutMs();

    void setScreenOffTimeout(int timeoutMs);

    int getBrightnessPercent();

    void setBrightnessPercent(int brightnessPercent);

}
