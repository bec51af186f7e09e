/*
 * Exposes the current locale from the resource Configuration captured at construction. Later
 * configuration changes are not picked up by this instance.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.res.Configuration;

import com.norbetra.android.elixir.version.data.ConfigurationData;

public class ConfigurationData7 implements ConfigurationData {

    protected Context context;

    protected Configuration configuration;

    public ConfigurationData7(Context context) {
        super();
        this.context = context;
        this.configuration = context.getResources().getConfiguration();
    }

    @Override
    public String getLocale() {
        // Locale.toString yields language, country and variant joined by underscores, for example
        // "en_US".
        return configuration.locale.toString();
    }
}
