package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.LocationApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.v7.GpsToggle7;

/**
 * Location API implementation. It builds a new GPS toggle per call and passes forceOpenSettings
 * through unchanged.
 */
public class LocationApi7 implements LocationApi {

    protected Context context;

    public LocationApi7(Context context) {
        super();
        this.context = context;
    }

    @Override
    public OnOffToggle getGpsToggle(boolean forceOpenSettings) {
        return new GpsToggle7(context, forceOpenSettings);
    }

}
