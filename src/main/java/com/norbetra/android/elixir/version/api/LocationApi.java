/*
 * Contract for getting a GPS on/off toggle, with a flag for forcing settings open.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.toggle.OnOffToggle;

public interface LocationApi {

    OnOffToggle getGpsToggle(boolean forceOpenSettings);

}
