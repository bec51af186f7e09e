package com.norbetra.android.elixir.version.toggle.v17;

import android.Manifest;
import android.location.LocationManager;
import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.v8.GpsToggle8;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.RootUtils;

/**
 * From API 17 a root-granted WRITE_SECURE_SETTINGS lets the app switch the GPS provider itself.
 * Without it the API 8 ways are tried.
 */
public class GpsToggle17 extends GpsToggle8 {

	@Override
	public boolean canUseRootMethod() {
		return super.canUseRootMethod() || RootUtils.isRooted();
	}

	@Override
	public String setState(boolean state) {
		if (isOn() != state) {
			if (PackageUtils.grantPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS))
				Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, state);
			else
				return super.setState(state);
		}
		return null;
	}

}
