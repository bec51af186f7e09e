/*
 * Detects brightness-mode support by reading that system setting with -1 as the default, so any
 * stored value, including 0, counts as support.
 */
package com.norbetra.android.elixir.version.api.v8;

import android.content.Context;
import android.provider.Settings;

import com.norbetra.android.elixir.version.api.v7.DisplayApi7;

public class DisplayApi8 extends DisplayApi7 {

    public DisplayApi8(Context context) {
        super(context);
    }

    @Override
    public boolean getHasScreenBrightnessMode() {
        int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
        return mode != -1;
    }

}
