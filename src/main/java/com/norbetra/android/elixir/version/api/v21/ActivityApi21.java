/*
 * Builds the recent-task list from usage statistics for the past day instead of inheriting the
 * task-based version. Entries are sorted newest first, filtered by package and wrapped by
 * createRecentTaskData, which subclasses can override. The running-task queries are not supported
 * at this level and throw.
 */
package com.norbetra.android.elixir.version.api.v21;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.version.api.v8.ActivityApi8;
import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.RunningCount;
import com.norbetra.android.elixir.version.data.RunningTaskData;
import com.norbetra.android.elixir.version.data.v21.RecentTaskData21;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ActivityApi21 extends ActivityApi8 {

	public ActivityApi21(Context context) {
		super(context);
	}

	@Override
	public List<RecentTaskData> getRecentTasks(boolean ignoreNorbetraTasks, List<String> ignoredPackages) {
		List<RecentTaskData> result = new LinkedList<RecentTaskData>();

		long currentTime = System.currentTimeMillis();
		UsageStatsManager manager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);

		// Queries the 24 hours ending now, and lets the system choose the bucket size.
		List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, currentTime - DateUtils.DAY_IN_MILLIS,
				currentTime);

		if (Utils.notEmpty(stats)) {
			// Sorts by last use in descending order, so the first entry is the most recently used
			// package. Equal times compare as 0 and, because the sort is stable, keep their
			// relative order.
			Collections.sort(stats, new Comparator<UsageStats>() {
				@Override
				public int compare(UsageStats first, UsageStats second) {
					return (first.getLastTimeUsed() > second.getLastTimeUsed() ? -1 : (first.getLastTimeUsed() == second.getLastTimeUsed() ? 0
							: 1));
				}
			});

			// order counts only the entries that are kept, so skipped packages leave no gaps: if
			// the second of three stats is ignored, the other two get 0 and 1.
			int order = 0;
			for (UsageStats stat : stats) {
				String packageName = stat.getPackageName();
				// A null ignore list filters nothing here; the own-package check below still
				// applies.
				if ((ignoredPackages != null) && ignoredPackages.contains(packageName))
					continue;
				if (ignoreNorbetraTasks && context.getPackageName().equals(packageName))
					continue;
				result.add(createRecentTaskData(order, stat));
				order++;
			}
		}

		return result;
	}

	@Override
	public List<RunningTaskData> getRunningTasks(boolean ignoreNorbetraTasks, List<String> ignoredPackages) {
		// Always throws, so callers must not ask for running tasks or their count at this API
		// level.
		throw new IllegalStateException("Deprecated");
	}

	@Override
	public RunningCount getRunningTaskCount(boolean ignoreNorbetraTasks, List<String> ignoredPackages) {
		throw new IllegalStateException("Deprecated");
	}

	protected RecentTaskData createRecentTaskData(int order, UsageStats stat) {
		return new RecentTaskData21(context, order, stat);
	}

}
