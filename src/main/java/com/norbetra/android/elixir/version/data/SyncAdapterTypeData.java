/*
 * Pairs a sync adapter's account type with its authority; entries can be compared for sorting.
 */
package com.norbetra.android.elixir.version.data;

public interface SyncAdapterTypeData extends
		Comparable<SyncAdapterTypeData> {

	public abstract String getAccountType();

	public abstract String getAuthority();

}
