package com.norbetra.android.elixir.version.toggle;

/**
 * Thrown by a toggle that cannot change its state itself. Callers catch it, report no error and
 * open the toggle's settings instead.
 */
public class OpenSettingsException extends RuntimeException {

	public OpenSettingsException() {
		super();
	}

}
