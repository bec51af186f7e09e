/*
 * Describes a running task by its platform info, package, icon, label and system flag; entries can
 * be compared for sorting.
 */
package com.norbetra.android.elixir.version.data;

import android.app.ActivityManager;

import com.norbetra.android.ui.data.ImageData;

public interface RunningTaskData extends Comparable<RunningTaskData> {

	public abstract ActivityManager.RunningTaskInfo getInfo();

	public abstract String getPackageName();

	public abstract ImageData getApplicationIcon(boolean prefereUri);

	public abstract String getApplicationLabel();

	public abstract boolean isSystem();

}
