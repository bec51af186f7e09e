/*
 * Exposes cache, code and data sizes from a PackageStats snapshot. External cache is reported as 0
 * at this level, so the total cache equals the internal cache size.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.pm.PackageStats;

import com.norbetra.android.elixir.version.data.PackageStatsData;

public class PackageStatsData7 implements PackageStatsData {

    protected Context context;

    protected PackageStats stats;

    public PackageStatsData7(Context context, PackageStats stats) {
        super();
        this.context = context;
        this.stats = stats;
    }

    @Override
    public long getCacheSize() {
        return stats.cacheSize;
    }

    @Override
    public long getCodeSize() {
        return stats.codeSize;
    }

    @Override
    public long getDataSize() {
        return stats.dataSize;
    }

    @Override
    public long getTotalCacheSize() {
        // This sums internal and external cache, so a subclass that reports external cache changes
        // the total without overriding this method.
        return getCacheSize() + getExternalCacheSize();
    }

    @Override
    public long getExternalCacheSize() {
        return 0;
    }

}
