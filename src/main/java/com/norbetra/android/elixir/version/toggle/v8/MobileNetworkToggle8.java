/*
 * Runs after the MobileNetworkToggle7 constructor and adds iDEN as a 2G type to the states
 * registered there.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.version.toggle.v7.MobileNetworkToggle7;

/**
 * Adds the network type that API 8 introduced.
 */
public class MobileNetworkToggle8 extends MobileNetworkToggle7 {

	public MobileNetworkToggle8() {
		addState(TelephonyManager.NETWORK_TYPE_IDEN, TYPE_2G, "iDEN");
	}

}
