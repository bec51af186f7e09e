/*
 * Reports the GPS provider's state from LocationManager and changes it by broadcasting to the
 * system Settings app's widget provider receiver. The receiver is used only if it is found,
 * enabled and exported; otherwise setState throws OpenSettingsException so the caller can open
 * location settings. canUseRootMethod is fixed to false, so canChangeState and getImportantMessage
 * both come down to the same receiver probe.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

public class GpsToggle7 extends OnOffToggle {

	public static String ID = "GPS";

	public GpsToggle7() {
		super(ID, R.drawable.gps_on, R.string.toggle_gps);
	}

	@Override
	public Integer getImportantMessage() {
		if (!canChangeState())
			return R.string.toggle_system_important;
		return null;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		try {
			// Any failure here, including a null service or a missing provider, is logged and
			// yields STATE_UNKNOWN instead of propagating.
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			return generateStateFromBoolean(gpsEnabled);
		} catch (Throwable t) {
			Utils.log(t);
		}
		return STATE_UNKNOWN;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("gps_on", R.drawable.gps_on), new IconData("gps_off", R.drawable.gps_off));
	}

	public boolean canChangeState() {
		return canUseSettingsAppWidgetProvider() || canUseRootMethod();
	}

	/**
	 * Fixed false, so canChangeState equals canUseSettingsAppWidgetProvider.
	 */
	public boolean canUseRootMethod() {
		return false;
	}

	public boolean canUseSettingsAppWidgetProvider() {
		boolean result = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.android.settings", PackageManager.GET_RECEIVERS);
			if (info != null && info.receivers != null)
				for (ActivityInfo i : info.receivers) {
					if (i.name.equals("com.android.settings.widget.SettingsAppWidgetProvider")) {
						// The receiver must be both enabled and exported; the first such match
						// ends the loop, and a missing settings package leaves the result false.
						if (i.enabled && i.exported) {
							result = true;
							break;
						}
					}
				}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	protected void useSettingsAppWidgetProviderMethod() {
		// The broadcast carries no target on/off value, so setState sends it only when the current
		// state differs from the requested one.
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse("custom:3"));
		context.sendBroadcast(intent);
	}

	@Override
	public String setState(boolean state) {
		// Already in the requested state: nothing is sent, no exception is thrown, and null is
		// returned.
		if (isOn() != state) {
			if (canUseSettingsAppWidgetProvider()) {
				useSettingsAppWidgetProviderMethod();
			} else
				throw new OpenSettingsException();
		}
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getLocationSourceSettings());
	}
}
