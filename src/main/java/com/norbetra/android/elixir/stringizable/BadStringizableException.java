/*
 * Unchecked exception, since AndroidRuntimeException is a RuntimeException, carrying either a
 * message or a wrapped cause.
 */
package com.norbetra.android.elixir.stringizable;

import android.util.AndroidRuntimeException;

public class BadStringizableException extends AndroidRuntimeException {

	private static final long serialVersionUID = 4863145249143129096L;

	public BadStringizableException(String name) {
		super(name);
	}

	public BadStringizableException(Exception ex) {
		super(ex);
	}

}
