package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.data.ConfigurationData;

/**
 * The interface to different version of API.
 */
public interface ConfigurationApi {

    ConfigurationData getConfiguration();

}
