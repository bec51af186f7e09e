/*
 * Wraps an ActivityInfo for callers of the ActivityData interface. At this level no icon URI is
 * offered; getIconUri returns null.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.norbetra.android.elixir.version.data.ActivityData;

public class ActivityData7 implements ActivityData {
    
    protected Context context;

    protected ActivityInfo info;

    public ActivityData7(Context context, ActivityInfo info) {
        super();
        this.context = context;
        this.info = info;
    }

    @Override
    public ActivityInfo getInfo() {
        return info;
    }

    @Override
    public Uri getIconUri() {
        return null;
    }

}
