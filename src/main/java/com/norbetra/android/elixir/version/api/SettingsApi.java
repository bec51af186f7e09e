package com.norbetra.android.elixir.version.api;

/**
 * The interface to different version of API.
 */
public interface SettingsApi {

    /**
     * Obtained through ApiHandler.getSettings, chosen by the device API level.
     */
    public CharSequence getAndroidId();

}
