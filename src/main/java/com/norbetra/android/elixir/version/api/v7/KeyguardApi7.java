/*
 * Implements KeyguardApi by handing the context kept from construction to Toggles on each request.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.KeyguardApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;

public class KeyguardApi7 implements KeyguardApi {

    protected Context context;

    public KeyguardApi7(Context context) {
        super();
        this.context = context;
    }

    @Override
    public OnOffToggle getLockToggle() {
        // Every call asks Toggles again, passing null as the second argument, so no toggle is
        // reused between calls.
        return Toggles.getLockToggle(context, null);
    }

}
