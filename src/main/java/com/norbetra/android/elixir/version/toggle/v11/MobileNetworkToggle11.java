/*
 * Continues the chain of constructors that register network types: the superclass constructors run
 * first and add the older types, then this one maps LTE to 4G and eHRPD to 3G.
 */
package com.norbetra.android.elixir.version.toggle.v11;

import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.version.toggle.v9.MobileNetworkToggle9;

/**
 * Adds the network types that API 11 introduced.
 */
public class MobileNetworkToggle11 extends MobileNetworkToggle9 {

	public MobileNetworkToggle11() {
		addState(TelephonyManager.NETWORK_TYPE_LTE, TYPE_4G, "LTE");
		addState(TelephonyManager.NETWORK_TYPE_EHRPD, TYPE_3G, "eHRPD");
	}

}
