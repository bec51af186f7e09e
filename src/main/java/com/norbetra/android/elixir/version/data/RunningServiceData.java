/*
 * Wraps a running service's platform info with its package name and display label; entries can be
 * compared for sorting.
 */
package com.norbetra.android.elixir.version.data;

import android.app.ActivityManager;

public interface RunningServiceData extends Comparable<RunningServiceData> {

	public abstract ActivityManager.RunningServiceInfo getInfo();

	public abstract String getPackageName();

	public abstract String getApplicationLabel();

}
