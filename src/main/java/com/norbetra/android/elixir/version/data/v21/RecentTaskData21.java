/*
 * Builds a recent-task entry from a UsageStats record, which carries only a package name.
 */
package com.norbetra.android.elixir.version.data.v21;

import android.app.usage.UsageStats;
import android.content.Context;

import com.norbetra.android.elixir.version.data.v7.RecentTaskData7;

public class RecentTaskData21 extends RecentTaskData7 {

    public RecentTaskData21(Context context, int index, UsageStats usageStats) {
        // The package name serves as both package and default name. pid and base intent are null,
        // so getIntent falls through to the package's launch intent.
        super(context, index, null, usageStats.getPackageName(), usageStats.getPackageName(), null);
    }

}
