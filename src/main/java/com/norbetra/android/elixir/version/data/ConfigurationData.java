/*
 * Exposes the device configuration's locale as a single string value.
 */
package com.norbetra.android.elixir.version.data;

public interface ConfigurationData {

	public abstract String getLocale();

}
