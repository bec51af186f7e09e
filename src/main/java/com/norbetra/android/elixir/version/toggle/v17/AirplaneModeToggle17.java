package com.norbetra.android.elixir.version.toggle.v17;

import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.AirplaneModeToggle7;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

/**
 * From API 17 AIRPLANE_MODE_ON is a Settings.Global value. Only a system app may write it and send
 * ACTION_AIRPLANE_MODE_CHANGED, so any other app is sent to the airplane mode settings.
 */
public class AirplaneModeToggle17 extends AirplaneModeToggle7 {

    @Override
    public int getState(ParameterValues values) {
        return generateStateFromBooleanString(Settings.Global.getString(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON));
    }

    @Override
    public boolean canChangeState() {
        return Settings.Global.getString(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) != null;
    }

    @Override
    public String setState(boolean on) {
        if (!PackageUtils.isSystem(context))
            throw new OpenSettingsException();
        try {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
            sendIntent(on);
        } catch (Throwable t) {
            Utils.log(t);
            throw new OpenSettingsException();
        }
        return null;
    }

}
