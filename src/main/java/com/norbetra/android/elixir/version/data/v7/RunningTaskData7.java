/*
 * Wraps a RunningTaskInfo and identifies the task by its base activity. The activity's package
 * becomes the package name and its class name becomes the fallback name. Ordering compares
 * application labels, ignoring case.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.data.RunningAbstractData;
import com.norbetra.android.elixir.version.data.RunningTaskData;

public class RunningTaskData7 extends RunningAbstractData implements RunningTaskData {

    protected ActivityManager.RunningTaskInfo info;

    public RunningTaskData7(Context context, ActivityManager.RunningTaskInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    public ActivityManager.RunningTaskInfo getInfo() {
        return info;
    }

    @Override
    public String getPackageName() {
        // info.baseActivity is dereferenced directly, so the task info must carry a base activity.
        return info.baseActivity.getPackageName();
    }

    @Override
    protected String getDefaultName() {
        return info.baseActivity.getClassName();
    }

    @Override
    public int compareTo(RunningTaskData another) {
        return getApplicationLabel().compareToIgnoreCase(another.getApplicationLabel());
    }

}
