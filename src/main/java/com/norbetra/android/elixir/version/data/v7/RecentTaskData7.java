/*
 * Describes one entry in the recent-tasks list, holding its list position, optional pid, package
 * name, fallback name and launch intent. One constructor takes the fields directly. The other
 * derives them from an ActivityManager.RecentTaskInfo. getIntent prefers the stored intent and
 * otherwise asks PackageManager for a launch intent.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.version.data.RecentTaskData;
import com.norbetra.android.elixir.version.data.RunningAbstractData;

public class RecentTaskData7 extends RunningAbstractData implements RecentTaskData {

    protected int index;

    protected String pid;

    protected String packageName;

    protected String defaultName;

    protected Intent baseIntent;

    public RecentTaskData7(Context context, int index, String pid, String packageName, String defaultName,
            Intent baseIntent) {
        super(context);
        this.index = index;
        this.pid = pid;
        this.packageName = packageName;
        this.defaultName = defaultName;
        this.baseIntent = baseIntent;
    }

    /**
     * A task id of -1 becomes a null pid; any other id becomes its decimal string. Package and
     * class name come from the base intent's component when both exist, else null. The class name
     * serves as the default name.
     */
    public RecentTaskData7(Context context, int index, ActivityManager.RecentTaskInfo recentTaskInfo) {
        this(context, index, (recentTaskInfo.id == -1) ? null : Integer.toString(recentTaskInfo.id),
                (recentTaskInfo.baseIntent != null && recentTaskInfo.baseIntent.getComponent() != null) ? recentTaskInfo.baseIntent
                        .getComponent().getPackageName() : null, (recentTaskInfo.baseIntent != null && recentTaskInfo.baseIntent
                        .getComponent() != null) ? recentTaskInfo.baseIntent.getComponent().getClassName() : null,
                recentTaskInfo.baseIntent);
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getPid() {
        return pid;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    protected String getDefaultName() {
        return defaultName;
    }

    @Override
    public Intent getIntent() {
        // Falls back in order: the stored base intent, then null when no package is known, then
        // the package's launch intent.
        if (baseIntent != null)
            return baseIntent;
        else if (packageName == null)
            return null;
        else
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    @Override
    public int compareTo(RecentTaskData another) {
        // Orders by application label, ignoring case.
        return getApplicationLabel().compareToIgnoreCase(another.getApplicationLabel());
    }

}
