/*
 * Turns the Wi-Fi hotspot on and off through the hidden getWifiApState and setWifiApEnabled
 * methods of WifiManager, reached by reflection. init must run first, because it stores the
 * WifiManager that the other methods use. Turning the hotspot on first turns Wi-Fi off and records
 * in preferences whether it was on. Turning the hotspot off can then switch Wi-Fi back on.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.WifiApToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.SettingsUtils;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

public class WifiApToggle8 extends WifiApToggle7 {

	/**
	 * Preference key holding whether Wi-Fi was on just before the hotspot was last enabled.
	 */
	public static String PROP_WIFI_AP_WIFI_STATE = "_wifi_ap_wifi_state";

	protected WifiManager manager;

	@Override
	public WifiApToggle8 init(Context context) {
		super.init(context);
		manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return this;
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_device_dependent, null, null);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		try {
			Method getWifiApStateMethod = manager.getClass().getDeclaredMethod("getWifiApState");
			int state = (Integer) getWifiApStateMethod.invoke(manager);
			// Access point states: 0-3 on older platforms, 10-13 on newer ones
			switch (state) {
			case 0:
			case 10:
				return STATE_TURNING_OFF;
			case 1:
			case 11:
				return STATE_OFF;
			case 2:
			case 12:
				return STATE_TURNING_ON;
			case 3:
			case 13:
				return STATE_ON;
			}
		} catch (Throwable e) {
			Utils.log(e);
		}
		// Reached when reflection fails or the platform returns a value outside the mapped ones.
		return STATE_UNKNOWN;
	}

	@Override
	public String setState(boolean state) {
		try {
			if (SettingsUtils.checkCanWrite(context, true)) {
				OnOffToggle wifiToggle = Toggles.getWifiToggle(context);
				boolean wifiState = wifiToggle.isOn();
				if (state) {
					PreferencesUtil.putBoolean(context, PROP_WIFI_AP_WIFI_STATE, wifiState);
					if (wifiState) {
						wifiToggle.setState(false);
						// Polls up to 10 times at 500 ms intervals, so it waits at most about 5
						// seconds for Wi-Fi to reach STATE_OFF before enabling the hotspot anyway.
						for (int i = 10; i > 0; i--) {
							if (wifiToggle.getState(null) == STATE_OFF)
								break;
							try {
								Thread.sleep(500);
							} catch (Exception e) {
								// nothing
							}
						}
					}
				}
				Method setWifiApEnabledMethod = manager.getClass().getMethod("setWifiApEnabled",
						WifiConfiguration.class, boolean.class);
				setWifiApEnabledMethod.invoke(manager, null, state);

				// Wi-Fi is restored only when the hotspot is being disabled, Wi-Fi was recorded as
				// on, and it is currently off. For example: Wi-Fi on, hotspot on, then hotspot off
				// turns Wi-Fi back on.
				if (!state && PreferencesUtil.getBoolean(context, PROP_WIFI_AP_WIFI_STATE, false) && !wifiState)
					wifiToggle.setState(true);

			} else
				Utils.logW("Can't write system settings");
		} catch (Throwable e) {
			Utils.log(e);
		}
		return null;
	}

	@Override
	public boolean canChangeState() {
		try {
			// Availability depends only on the hidden setter being present; a missing method
			// returns false without logging.
			manager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			return true;
		} catch (NoSuchMethodException e) {
		} catch (Throwable e) {
			Utils.log(e);
		}
		return false;
	}
}
