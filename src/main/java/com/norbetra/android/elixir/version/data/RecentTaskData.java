/*
 * Describes one recently used task: its launch intent, package, position index, process id as
 * text, icon, label and system flag; entries can be compared for sorting.
 */
package com.norbetra.android.elixir.version.data;

import android.content.Intent;

import com.norbetra.android.ui.data.ImageData;

public interface RecentTaskData extends Comparable<RecentTaskData> {

	public abstract Intent getIntent();

	public abstract String getPackageName();

	public abstract int getIndex();

	public abstract String getPid();

	public abstract ImageData getApplicationIcon(boolean prefereUri);

	public abstract String getApplicationLabel();

	public abstract boolean isSystem();

}
