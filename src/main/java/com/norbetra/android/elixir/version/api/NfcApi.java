package com.norbetra.android.elixir.version.api;

/**
 * The interface to different version of API
 */
public interface NfcApi {

    /**
     * Obtained through ApiHandler.getNfc, chosen by the device API level.
     */
    boolean hasAdapter();

    boolean isEnabled();

    boolean setEnabled(boolean enabled);

}
