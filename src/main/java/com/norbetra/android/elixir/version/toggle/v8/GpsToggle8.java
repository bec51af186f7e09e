/*
 * Switches GPS with the first usable method: a direct secure-settings write if this package is a
 * system app, a system broadcast if isSystemExists reports the add-on, or the settings widget
 * provider. If none applies, it throws OpenSettingsException so the caller can open settings.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.location.LocationManager;
import android.provider.Settings;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.GpsToggle7;
import com.norbetra.android.util.PackageUtils;

public class GpsToggle8 extends GpsToggle7 {

	@Override
	public String setState(boolean state) {
		// Does nothing when GPS already has the requested state.
		if (!(isOn() == state)) {
			if (PackageUtils.isSystem(context))
				Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, state);
			else if (PackageUtil.isSystemExists(context, true, 0))
				sendSystemBroadcast(state);
			else if (canUseSettingsAppWidgetProvider())
				useSettingsAppWidgetProviderMethod();
			else
				throw new OpenSettingsException();
		}
		return null;
	}

	@Override
	public boolean canUseRootMethod() {
		return PackageUtils.isSystem(context) || PackageUtil.isSystemExists(context, true, 0);
	}

}
