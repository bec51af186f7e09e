package com.norbetra.android.elixir.version.api;

/**
 * The interface to different version of API
 */
public interface VibratorApi {

    /**
     * Obtained through ApiHandler.getVibrator, chosen by the device API level.
     */
    boolean hasVibrator();

    void vibrate();

}
