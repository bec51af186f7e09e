/*
 * Wraps a WifiInfo and turns its raw values into display strings and a signal percentage, with
 * placeholders when the platform reports no value. The static helpers fixSSID and getRssiPercent
 * also work on raw values without an instance.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.norbetra.android.elixir.version.data.WifiData;
import com.norbetra.android.util.Utils;

public class WifiData7 implements WifiData {

	protected Context context;
	protected WifiInfo info;

	public WifiData7(Context context, WifiInfo info) {
		this.context = context;
		this.info = info;
	}

	public int getRssi() {
		return info.getRssi();
	}

	public int getRssiPercent() {
		return getRssiPercent(info.getRssi());
	}

	public String getIpAddressString() {
		int ipAddress = info.getIpAddress();
		// An address of 0 means none is assigned, and it is shown as a dash.
		if (ipAddress == 0)
			return "-";
		else
			return Formatter.formatIpAddress(ipAddress);

	}

	public String getLinkSpeedString() {
		int linkSpeed = info.getLinkSpeed();
		// A link speed of -1 means unknown and gives an empty string.
		if (linkSpeed == -1)
			return "";
		else
			return linkSpeed + " Mbps";
	}

	public String getSSID() {
		return fixSSID(info.getSSID());
	}

	public static String fixSSID(String ssid) {

		if (ssid == null)
			return null;

		// Strips one pair of surrounding quotes, so "\"home\"" becomes "home". What is left is
		// returned as null if it is "0x" or "0X".
		if (ssid.startsWith("\"") && ssid.endsWith("\""))
			ssid = ssid.substring(1, ssid.length() - 1);

		if (ssid.equals("0x") || ssid.equals("0X"))
			return null;

		return ssid;
	}

	public static int getRssiPercent(Integer rssi) {
		if (rssi == null)
			return -1;

		try {
			// calculateSignalLevel buckets rssi into 45 levels (0 to 44), and the level times 100
			// over 45 is rounded, so level 9 gives 20. A null rssi or any failure gives -1, and
			// the failure is logged.
			return Math.round(WifiManager.calculateSignalLevel(rssi, 45) * 100 / 45f);
		}
		catch (Throwable t) {
			Utils.log(t);
			return -1;
		}
	}

}
