/*
 * Extends PackageStatsData7 with the external cache size, read from the platform PackageStats
 * field.
 */
package com.norbetra.android.elixir.version.data.v11;

import android.content.Context;
import android.content.pm.PackageStats;

import com.norbetra.android.elixir.version.data.v7.PackageStatsData7;
import com.norbetra.android.util.Utils;

public class PackageStatsData11 extends PackageStatsData7 {

	public PackageStatsData11(Context context, PackageStats stats) {
		super(context, stats);
	}

	@Override
	public long getExternalCacheSize() {
		// Any failure reading the field, such as the field being absent on an older platform, is
		// logged and reported as zero bytes.
		try {
			return stats.externalCacheSize;
		} catch (Throwable t) {
			Utils.log(t);
			return 0;
		}
	}

}
