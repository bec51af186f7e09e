/*
 * Reads and switches USB debugging through the Settings.Global ADB_ENABLED value. A system app
 * writes the value directly; any other app goes through sendSystemBroadcast inherited from
 * AdbToggle7.
 */
package com.norbetra.android.elixir.version.toggle.v17;

import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.v7.AdbToggle7;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

/**
 * From API 17 ADB_ENABLED is a Settings.Global value.
 */
public class AdbToggle17 extends AdbToggle7 {

    @Override
    public int getState(ParameterValues values) {
        try {
            String state = Settings.Global.getString(context.getContentResolver(), Settings.Global.ADB_ENABLED);
            // Only a value passing Utils.notEmpty is judged: exactly "1" is on and any other text,
            // such as "0" or "true", is off.
            if (Utils.notEmpty(state))
                return generateStateFromBoolean(state.equals("1"));
        } catch (Throwable t) {
            // Resolver errors are logged and give STATE_UNKNOWN instead of propagating to the
            // caller.
            Utils.log(t);
        }
        return STATE_UNKNOWN;
    }

    @Override
    public String setState(boolean on) {
        // The same 1 or 0 reaches either path; null is returned whichever path is taken.
        if (PackageUtils.isSystem(context))
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, on ? 1 : 0);
        else
            sendSystemBroadcast(on ? 1 : 0);
        return null;
    }

}
