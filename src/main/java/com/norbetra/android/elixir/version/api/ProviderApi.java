/*
 * Contract for an airplane mode toggle and for an intent that opens a package's application
 * details.
 */
package com.norbetra.android.elixir.version.api;

import android.content.Intent;

import com.norbetra.android.elixir.version.toggle.OnOffToggle;

public interface ProviderApi {

    OnOffToggle getAirplaneModeToggle();

    Intent getApplicationDetailsIntent(String packageName);

}
