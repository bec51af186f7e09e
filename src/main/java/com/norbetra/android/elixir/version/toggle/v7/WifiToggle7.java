/*
 * Reports Wi-Fi state from WifiManager and switches Wi-Fi on or off through it. init must run
 * first, since it caches the WifiManager that getState and setState use. When turning Wi-Fi on,
 * setState first switches off the Wi-Fi hotspot toggle if that toggle reports on and allows
 * changes, and only then enables Wi-Fi.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

public class WifiToggle7 extends OnOffToggle {

	public static String ID = "WIFI";

	protected WifiManager manager;

	public WifiToggle7() {
		super(ID, R.drawable.wifi_on, R.string.toggle_wifi);
	}

	public WifiToggle7 init(Context context) {
		super.init(context);
		manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return this;
	}

	public int getState(ParameterValues parameterValues) {
		// Same mapping as the selector toggle: for example WIFI_STATE_DISABLING gives
		// STATE_TURNING_OFF, and unlisted codes give STATE_UNKNOWN.
		switch (manager.getWifiState()) {
		case WifiManager.WIFI_STATE_ENABLING:
			return STATE_TURNING_ON;
		case WifiManager.WIFI_STATE_ENABLED:
			return STATE_ON;
		case WifiManager.WIFI_STATE_DISABLING:
			return STATE_TURNING_OFF;
		case WifiManager.WIFI_STATE_DISABLED:
			return STATE_OFF;
		}
		return STATE_UNKNOWN;
	}

	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("wifi_on", R.drawable.wifi_on),
				new IconData("wifi_go_off", R.drawable.wifi_go_off),
				new IconData("wifi_off", R.drawable.wifi_off),
				new IconData("wifi_go_on", R.drawable.wifi_go_on),
				new IconData("wifi_off", R.drawable.wifi_off));
	}

	public boolean canChangeState() {
		return true;
	}

	public String setState(boolean on) throws Exception {
		// turn off AP if on before enabling wifi
		OnOffToggle ap = Toggles.getWifiApToggle(context);
		// isOn is read even when turning off, though only the turning-on branch uses it.
		boolean apOn = ap.isOn();
		if (on && apOn && ap.canChangeState()) // if
												// turning on
												// && AP is
												// on
			ap.setState(false); // turning off
		// The boolean result of setWifiEnabled is ignored, and null is returned whether or not the
		// request was accepted.
		manager.setWifiEnabled(on);
		return null;
	}

	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getWifiSettings());
	}
}
