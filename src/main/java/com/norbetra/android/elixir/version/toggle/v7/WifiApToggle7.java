/*
 * Shows a Wi-Fi hotspot toggle that cannot be switched from here: it always reports off, refuses
 * state changes and makes setState a no-op. What it does provide is an information dialog and a
 * settings screen, chosen between hotspot settings and tethering settings through Utils.coalesce.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class WifiApToggle7 extends OnOffToggle {

	public static String ID = "WIFI-AP";

	public WifiApToggle7() {
		super(ID, R.drawable.wifi_ap_on, R.string.toggle_wifi_ap);
	}

	/**
	 * Shows the same message whatever forAction is.
	 */
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_2_2_needed, null, null);
	}

	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("wifi_ap_on", R.drawable.wifi_ap_on),
				new IconData("wifi_ap_go_off", R.drawable.wifi_ap_go_off),
				new IconData("wifi_ap_off", R.drawable.wifi_ap_off),
				new IconData("wifi_ap_go_on", R.drawable.wifi_ap_go_on),
				new IconData("wifi_ap_off", R.drawable.wifi_ap_off));
	}

	public boolean canChangeState() {
		return false;
	}

	public int getState(ParameterValues parameterValues) {
		// Fixed value, whatever the real hotspot state or parameterValues.
		return STATE_OFF;
	}

	public String setState(boolean on) {
		// Returns null without touching any hardware; canChangeState already reports false.
		return null;
	}

	public StartActivityWidgetAction getSettings() {
		Actions actions = ApiHandler.getActions(context);
		// Hotspot settings are passed ahead of tethering settings.
		return StartActivityWidgetAction.createFrom(Utils.coalesce(new StartActivityAction[] {
				actions.getWifiHotspotSettings(), actions.getTetheringSettings() }));
	}
}
