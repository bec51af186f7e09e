/*
 * Reports a storage area's free, available and total space, its block count, free and available
 * blocks, block size, a level percentage and whether it is available.
 */
package com.norbetra.android.elixir.version.data;

public interface StorageData {

	public abstract long getFreeSpace();

	public abstract long getAvailableSpace();

	public abstract long getTotalSpace();

	public abstract long getBlockCount();

	public abstract long getFreeBlocks();

	public abstract long getAvailableBlocks();

	public abstract long getBlockSize();

	public abstract int getLevelPercent();
	
	public abstract boolean isAvailable();

}
