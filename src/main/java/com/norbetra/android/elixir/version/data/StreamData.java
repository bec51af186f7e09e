/*
 * Getters for one stream's type, name, volume and maximum volume.
 */
package com.norbetra.android.elixir.version.data;

public interface StreamData {

	int getType();

	String getName();

	int getMaxVolume();

	int getVolume();

	int getVolumePercent();

}
