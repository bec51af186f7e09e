package com.norbetra.android.elixir.version.data;

import android.app.ActivityManager;

/**
 * RunningData groups these by pid and takes its package name from the first one added.
 */
public interface RunningAppProcessData extends Comparable<RunningAppProcessData> {

	public abstract ActivityManager.RunningAppProcessInfo getInfo();

	public abstract String getPackageName();

	public abstract String getApplicationLabel();

}
