package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.LocationApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;

/**
 * Location API implementation. It builds a new GPS toggle per call; forceOpenSettings is unused.
 */
public class LocationApi7 implements LocationApi {

    protected Context context;

    public LocationApi7(Context context) {
        super();
        this.context = context;
    }

    @Override
    public OnOffToggle getGpsToggle(boolean forceOpenSettings) {
        return Toggles.getGpsToggle(context);
    }

}
