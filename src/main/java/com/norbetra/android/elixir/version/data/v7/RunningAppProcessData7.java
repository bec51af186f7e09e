/*
 * Wraps a RunningAppProcessInfo to supply the package and fallback name that the shared
 * running-item base class works from. Ordering compares application labels with case taken into
 * account.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.data.RunningAbstractData;
import com.norbetra.android.elixir.version.data.RunningAppProcessData;

public class RunningAppProcessData7 extends RunningAbstractData implements RunningAppProcessData {

    protected ActivityManager.RunningAppProcessInfo info;

    public RunningAppProcessData7(Context context, ActivityManager.RunningAppProcessInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    public ActivityManager.RunningAppProcessInfo getInfo() {
        return info;
    }

    @Override
    public String getPackageName() {
        // The first entry of pkgList is used when the list is non-empty; an empty list falls back
        // to the process name.
        return info.pkgList.length > 0 ? info.pkgList[0] : info.processName;
    }

    @Override
    protected String getDefaultName() {
        return info.processName;
    }

    @Override
    public int compareTo(RunningAppProcessData another) {
        // This comparison is case-sensitive, unlike the task comparisons, which ignore case.
        return getApplicationLabel().compareTo(another.getApplicationLabel());
    }

}
