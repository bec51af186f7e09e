/*
 * Reports a package's code, data and cache sizes, with separate total and external cache figures.
 */
package com.norbetra.android.elixir.version.data;

public interface PackageStatsData {

	public abstract long getCodeSize();

	public abstract long getDataSize();

	public abstract long getCacheSize();

	public abstract long getTotalCacheSize();

	public abstract long getExternalCacheSize();

}
