/*
 * Describes the Wi-Fi link: signal strength as a raw value and as a percent, the SSID, and speed
 * and IP address as text.
 */
package com.norbetra.android.elixir.version.data;

public interface WifiData {

	public abstract int getRssi();

	public abstract String getSSID();

	public abstract String getLinkSpeedString();

	public abstract String getIpAddressString();

	public abstract int getRssiPercent();

}
