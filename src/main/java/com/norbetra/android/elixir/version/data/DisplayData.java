/*
 * Reports the display's width and height, both measured in pixels.
 */
package com.norbetra.android.elixir.version.data;

public interface DisplayData {

	public abstract int getWidthPixels();

	public abstract int getHeightPixels();

}
