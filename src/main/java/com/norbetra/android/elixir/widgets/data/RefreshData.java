/*
 * Describes when a slot's value must be refreshed: a timed rate in refreshRate, a fallback
 * defaultRefreshRate and a byEvent flag. changeMin folds many such records into one.
 */
package com.norbetra.android.elixir.widgets.data;

public class RefreshData
		implements Comparable<RefreshData> {

	/**
	 * Sentinel for no timed refresh; as the largest int it never wins the minimum in changeMin.
	 */
	public static int REFRESH_NO = Integer.MAX_VALUE;

	public boolean byEvent = false;
	public int refreshRate = REFRESH_NO, defaultRefreshRate = REFRESH_NO;

	public RefreshData() {
	}

	public RefreshData(boolean byEvent) {
		this.byEvent = byEvent;
	}

	public RefreshData(int refreshRate, int defaultRefreshRate) {
		this.refreshRate = refreshRate;
		this.defaultRefreshRate = defaultRefreshRate;
	}

	public RefreshData(boolean byEvent, int refreshRate, int defaultRefreshRate) {
		this.byEvent = byEvent;
		this.refreshRate = refreshRate;
		this.defaultRefreshRate = defaultRefreshRate;
	}

	public boolean hasRefreshRate() {
		return refreshRate != REFRESH_NO;
	}

	/**
	 * Keeps byEvent once either side sets it, and keeps the lower rate; returns true only if the
	 * rate dropped.
	 */
	public boolean changeMin(RefreshData other) {
		if (other.byEvent) byEvent = true;
		if (other.refreshRate < refreshRate) {
			refreshRate = other.refreshRate;
			return true;
		}
		return false;
	}

	@Override
	public int compareTo(RefreshData other) {
		return refreshRate - other.refreshRate;
	}

}
