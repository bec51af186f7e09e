/*
 * Turns location on or off by writing the secure location-mode setting, using high accuracy for on
 * and off for off. setState does nothing when isOn already matches the request. Otherwise it tries
 * a direct write, then the settings-app-widget-provider route, and finally throws
 * OpenSettingsException.
 */
package com.norbetra.android.elixir.version.toggle.v19;

import android.Manifest;
import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v17.GpsToggle17;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.RootUtils;

public class GpsToggle19 extends GpsToggle17 {

    @Override
    public void displayAvailabilityInfo(boolean forAction) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
    }

    @Override
    public boolean canUseRootMethod() {
        return RootUtils.isRooted();
    }

    @Override
    public String setState(boolean on) {
        if (isOn() != on) {
            // The direct write happens only when grantPermission returns true for
            // WRITE_SECURE_SETTINGS. A false result falls through to the widget-provider route or
            // the exception.
            if (PackageUtils.grantPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS))
                Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                        (on) ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
            else if (canUseSettingsAppWidgetProvider())
                useSettingsAppWidgetProviderMethod();
            else
                throw new OpenSettingsException();
        }
        return null;
    }

}
