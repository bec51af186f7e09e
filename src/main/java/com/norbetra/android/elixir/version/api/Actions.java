/*
 * Declares one getter for each system screen or settings page that can be opened, and each returns
 * a StartActivityAction that launches it. An instance comes from ApiHandler.getActions, which
 * picks the implementation class for the running platform level, such as Actions11 on top of
 * Actions9. An implementation may return null for a screen it does not offer, so callers must
 * check the result before using it.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.action.StartActivityAction;

/**
 * Contains references to settings actions.
 */
public interface Actions {

    public StartActivityAction getHome();

    public StartActivityAction getVideoCapture();

    public StartActivityAction getImageCapture();

    public StartActivityAction getInsertContact();

    public StartActivityAction getApplicationSettings();

    public StartActivityAction getManageApplications();

    public StartActivityAction getManageAllApplications();

    public StartActivityAction getManageApplicationsRunningServices();

    public StartActivityAction getRadioInfo();

    public StartActivityAction getPowerUsageSummary();

    /**
     * Actions11 returns null here, so code that reaches this through an API 11 implementation gets
     * no action and must skip it.
     */
    public StartActivityAction getBatteryHistory();

    public StartActivityAction getDataUsageSettings();

    public StartActivityAction getBatteryInfo();

    public StartActivityAction getLocationSourceSettings();

    public StartActivityAction getBluetoothSettings();

    public StartActivityAction getDeviceInfoSettings();

    public StartActivityAction getSoundSettings();

    public StartActivityAction getDisplaySettings();

    public StartActivityAction getDeveloperOptions();

    public StartActivityAction getApplicationDevelopmentSettings();

    public StartActivityAction getAccessibilitySettings();

    public StartActivityAction getInputMethodSettings();

    /**
     * Actions11 overrides this to launch the platform action
     * android.settings.INPUT_METHOD_SUBTYPE_SETTINGS with its own label string.
     */
    public StartActivityAction getInputMethodSubtypesSettings();

    public StartActivityAction getDataRoamingSettings();

    public StartActivityAction getInternalStorageSettings();

    public StartActivityAction getMemoryCardSettings();

    public StartActivityAction getDateSettings();

    public StartActivityAction getSyncSettings();

    public StartActivityAction getUsageStatistics();

    public StartActivityAction getWirelessSettings();

    public StartActivityAction getWifiSettings();

    public StartActivityAction getWifiIpSettings();

    public StartActivityAction getAirplaneModeSettings();

    public StartActivityAction getNetworkOperatorSettings();

    public StartActivityAction getTetheringSettings();

    public StartActivityAction getWifiHotspotSettings();

    public StartActivityAction getVpnSettings();

    public StartActivityAction getApnSettings();

    public StartActivityAction getAlarmSettings();

    public StartActivityAction getNfcSettings();

    public StartActivityAction getNfcSharingSettings();

    public StartActivityAction getTestingSettings();

}
