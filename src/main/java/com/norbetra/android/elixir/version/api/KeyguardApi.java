/*
 * Contract for getting an on/off toggle for the lock screen.
 */
package com.norbetra.android.elixir.version.api;

import com.norbetra.android.elixir.version.toggle.OnOffToggle;

public interface KeyguardApi {

    OnOffToggle getLockToggle();

}
