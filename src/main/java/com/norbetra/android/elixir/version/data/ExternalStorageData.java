/*
 * Adds removable, emulated and mounted flags and a state string to storage figures; the boxed
 * flags may be null.
 */
package com.norbetra.android.elixir.version.data;

public interface ExternalStorageData extends StorageData {

	public abstract Boolean isRemovable();

	public abstract Boolean isEmulated();

	public abstract boolean isMounted();

	public abstract String getState();

}
