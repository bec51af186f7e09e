/*
 * Runs after the MobileNetworkToggle8 constructor and adds EVDO B as a 3G type to the states
 * registered there.
 */
package com.norbetra.android.elixir.version.toggle.v9;

import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.version.toggle.v8.MobileNetworkToggle8;

/**
 * Adds the network type that API 9 introduced.
 */
public class MobileNetworkToggle9 extends MobileNetworkToggle8 {

	public MobileNetworkToggle9() {
		addState(TelephonyManager.NETWORK_TYPE_EVDO_B, TYPE_3G, "EVDO B");
	}

}
