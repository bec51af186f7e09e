package com.norbetra.android.elixir.version.api;

/**
 * The interface to different version of API.
 */
public interface DevicePolicyApi {

    /**
     * Obtained through ApiHandler.getDevicePolicy, chosen by the device API level.
     */
    public void requestDeviceAdministratorPermission();

    public void removeDeviceAdministratorPermission();

    public void lockScreen();

    public boolean resetPassword(String password);

    public boolean isDeviceAdministrator();

}
