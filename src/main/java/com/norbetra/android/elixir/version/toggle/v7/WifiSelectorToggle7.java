/*
 * Shows Wi-Fi state from WifiManager but, instead of switching it, sends the user to a Wi-Fi
 * network selector. init caches the WifiManager that getState reads, so init must run before
 * getState. canChangeState reports false and canOpenSettings true, setState throws
 * OpenSettingsException, and openSettings executes the selector action.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

public class WifiSelectorToggle7 extends OnOffToggle {

	public static String ID = "WIFI-SELECTOR";

	/**
	 * Null until init runs.
	 */
	protected WifiManager manager;

	public WifiSelectorToggle7() {
		super(ID, R.drawable.wifi_on, R.string.toggle_wifi_selector);
	}

	public WifiSelectorToggle7 init(Context context) {
		super.init(context);
		manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return this;
	}

	public int getState(ParameterValues parameterValues) {
		// Any code outside the four handled states, such as WIFI_STATE_UNKNOWN, falls through to
		// STATE_UNKNOWN.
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
		return false;
	}

	public boolean canOpenSettings() {
		return true;
	}

	public int getNextState(ParameterValues parameterValues) {
		return -1;
	}

	public String setState(boolean on) throws Exception {
		// Every call throws, whatever on is.
		throw new OpenSettingsException();
	}

	public void openSettings() {
		MyActions.getWifiSelector(context).execute(context);
	}
}
