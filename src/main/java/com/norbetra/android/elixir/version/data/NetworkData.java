/*
 * Describes a network connection by subtype code, subtype name and connectedness.
 */
package com.norbetra.android.elixir.version.data;

public interface NetworkData {

	public abstract int getSubtype();

	public abstract String getSubtypeName();

	public abstract boolean isConnected();

}
