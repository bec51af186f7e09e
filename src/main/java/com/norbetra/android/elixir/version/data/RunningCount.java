package com.norbetra.android.elixir.version.data;

/**
 * Count of running user and system tasks or processes.
 */
public class RunningCount {

	public int user;

	public int system;

	public int getTotal() {
		return user + system;
	}

}
