/*
 * Changes only how PackageApi8 wraps a PackageStats result, and supplies the API 11 data class
 * instead.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;
import android.content.pm.PackageStats;

import com.norbetra.android.elixir.version.api.v8.PackageApi8;
import com.norbetra.android.elixir.version.data.PackageStatsData;
import com.norbetra.android.elixir.version.data.v11.PackageStatsData11;

/**
 * Implementation of PackageApi version 11
 */
public class PackageApi11 extends PackageApi8 {

    public PackageApi11(Context context) {
        super(context);
    }

    @Override
    protected PackageStatsData createData(PackageStats packageStats) {
        // Overrides the inherited factory so that package statistics are wrapped in
        // PackageStatsData11, which also receives the inherited context.
        return new PackageStatsData11(context, packageStats);
    }

}
