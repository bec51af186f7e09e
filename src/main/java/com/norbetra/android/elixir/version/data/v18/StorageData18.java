/*
 * Reads the StatFs figures with the long getters available from API 18, while StorageData9 still
 * decides availability and owns statFs.
 */
package com.norbetra.android.elixir.version.data.v18;

import android.content.Context;

import com.norbetra.android.elixir.version.data.v9.StorageData9;

import java.io.File;

/**
 * From API 18 StatFs gives its figures as longs, so large volumes do not overflow.
 */
public class StorageData18 extends StorageData9 {

	public StorageData18(Context context, File path) {
		super(context, path);
	}

	@Override
	public long getBlockSize() {
		// This getter and the three below return 0 when isAvailable() is false and read statFs
		// only when it is true.
		return isAvailable() ? statFs.getBlockSizeLong() : 0L;
	}

	@Override
	public long getBlockCount() {
		return isAvailable() ? statFs.getBlockCountLong() : 0L;
	}

	@Override
	public long getAvailableBlocks() {
		return isAvailable() ? statFs.getAvailableBlocksLong() : 0L;
	}

	@Override
	public long getFreeBlocks() {
		return isAvailable() ? statFs.getFreeBlocksLong() : 0L;
	}

}
