/*
 * Runs after the constructors of the older levels and adds HSPA+ as a 3G type to the states they
 * registered.
 */
package com.norbetra.android.elixir.version.toggle.v13;

import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.version.toggle.v11.MobileNetworkToggle11;

/**
 * Adds the network type that API 13 introduced.
 */
public class MobileNetworkToggle13 extends MobileNetworkToggle11 {

	public MobileNetworkToggle13() {
		addState(TelephonyManager.NETWORK_TYPE_HSPAP, TYPE_3G, "HSPA+");
	}

}
