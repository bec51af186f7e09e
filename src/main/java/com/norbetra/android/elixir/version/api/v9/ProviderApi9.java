/*
 * Gives the provider features for API 9 and later: the airplane mode toggle comes from Toggles,
 * and the application details screen is reached through the public settings action with a package
 * URI.
 */
package com.norbetra.android.elixir.version.api.v9;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.version.api.ProviderApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;

/**
 * Features supported since API 9, where the application details screen has a public action.
 */
public class ProviderApi9 implements ProviderApi {

    protected Context context;

    public ProviderApi9(Context context) {
        this.context = context;
    }

    @Override
    public OnOffToggle getAirplaneModeToggle() {
        return Toggles.getAirplaneModeToggle(context);
    }

    @Override
    public Intent getApplicationDetailsIntent(String packageName) {
        // For a package name such as com.example.app the data is package:com.example.app; a null
        // name is concatenated as the text "null", giving package:null.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
    }

}
