/*
 * Exposes battery charge percent, a nullable temperature, status code, power-source flag and
 * voltage text.
 */
package com.norbetra.android.elixir.version.data;

public interface BatteryData {

	public abstract int getLevelPercent();

	public abstract Float getTemperature();

	public abstract int getStatus();

	public abstract boolean onPower();

	public abstract String getVoltage();

}
