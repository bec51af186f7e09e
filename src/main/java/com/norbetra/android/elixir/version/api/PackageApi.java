/*
 * Queries package labels, activity, application and size data, and clears caches, through an
 * implementation from ApiHandler.getPackage. PackageApi11 changes only how package statistics are
 * wrapped. clearAllCache declares Exception, so callers must handle failure.
 */
package com.norbetra.android.elixir.version.api;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;

import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.PackageStatsData;

/**
 * The interface to different version of API
 */
public interface PackageApi {

    CharSequence getApplicationLabel(ApplicationInfo applicationInfo);

    ActivityData getActivity(ComponentName componentName);

    ApplicationData getApplication(String packageName);

    void clearAllCache() throws Exception;

    long[] getCacheSize();

    PackageStatsData getPackageStats(String packageName);

}
