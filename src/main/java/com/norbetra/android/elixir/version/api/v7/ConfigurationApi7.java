/*
 * Gives the configuration data for API 7 and later: it keeps the context it is built with and
 * hands it to a ConfigurationData7 on each request.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.ConfigurationApi;
import com.norbetra.android.elixir.version.data.ConfigurationData;
import com.norbetra.android.elixir.version.data.v7.ConfigurationData7;

/**
 * Features supported since API 7.
 */
public class ConfigurationApi7 implements ConfigurationApi {

    protected Context context;

    public ConfigurationApi7(Context context) {
        this.context = context;
    }

    @Override
    public ConfigurationData getConfiguration() {
        // A new ConfigurationData7 is created on every call, so no value is cached between calls.
        return new ConfigurationData7(context);
    }

}
