/*
 * Extends the level-7 action set with settings shortcuts: device info uses the platform settings
 * action, while tethering and hotspot build a main-action intent and point it at explicit classes
 * in the system settings package.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.version.api.v7.Actions7;
import com.norbetra.android.elixir.widget.R;

public class Actions8 extends Actions7 {

    public Actions8(Context context) {
        super(context);
    }

    @Override
    public StartActivityAction getDeviceInfoSettings() {
        return createStartActivityAction(R.string.action_action_device_info_settings,
                Settings.ACTION_DEVICE_INFO_SETTINGS);
    }

    @Override
    public StartActivityAction getTetheringSettings() {
        StartActivityAction result = createStartActivityAction(R.string.action_action_tethering_settings, Intent.ACTION_MAIN);
        // The explicit class name makes the intent target that one settings screen rather than
        // whatever answers the main action.
        result.getIntent().setClassName("com.android.settings", "com.android.settings.TetherSettings");
        return result;
    }

    @Override
    public StartActivityAction getWifiHotspotSettings() {
        StartActivityAction result = createStartActivityAction(R.string.action_action_wifi_hotspot_settings, Intent.ACTION_MAIN);
        // Same explicit-class targeting, here for the Wi-Fi access point screen.
        result.getIntent().setClassName("com.android.settings", "com.android.settings.wifi.WifiApSettings");
        return result;
    }
}
