/*
 * Wraps a RunningServiceInfo for the shared running-item base class. The service's process name is
 * used both as the package name and as the fallback name. Ordering compares application labels
 * with case taken into account.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.app.ActivityManager;
import android.content.Context;

import com.norbetra.android.elixir.version.data.RunningAbstractData;
import com.norbetra.android.elixir.version.data.RunningServiceData;

public class RunningServiceData7 extends RunningAbstractData implements RunningServiceData {

    protected ActivityManager.RunningServiceInfo info;

    public RunningServiceData7(Context context, ActivityManager.RunningServiceInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    public ActivityManager.RunningServiceInfo getInfo() {
        return info;
    }

    @Override
    public String getPackageName() {
        // The process name usually matches the package but may carry a suffix such as ":remote",
        // and it is returned as it stands.
        return info.process;
    }

    @Override
    protected String getDefaultName() {
        return info.process;
    }

    @Override
    public int compareTo(RunningServiceData another) {
        return getApplicationLabel().compareTo(another.getApplicationLabel());
    }

}
