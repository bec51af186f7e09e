/*
 * Overrides the two factory hooks inherited from PackageApi7, so every application and activity
 * that PackageApi7 wraps through them comes out as ApplicationData8 or ActivityData8 instead of
 * the version 7 data classes; all other behaviour is inherited unchanged.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import com.norbetra.android.elixir.version.api.v7.PackageApi7;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.version.data.v8.ActivityData8;
import com.norbetra.android.elixir.version.data.v8.ApplicationData8;

/**
 * Implementation of PackageApi version 8: activities and applications are wrapped in the version 8
 * data classes.
 */
public class PackageApi8 extends PackageApi7 {

    public PackageApi8(Context context) {
        super(context);
    }

    @Override
    protected ApplicationData createApplicationData(ApplicationInfo applicationInfo) {
        // Each call builds a fresh wrapper around the given info and passes it the context kept by
        // PackageApi7.
        return new ApplicationData8(context, applicationInfo);
    }

    @Override
    protected ActivityData createActivityData(ActivityInfo activityInfo) {
        return new ActivityData8(context, activityInfo);
    }

}
