/*
 * Shows and switches airplane mode as an on/off toggle. getState reads the airplane-mode-on key
 * through Settings.System and converts it with generateStateFromBooleanString. setState writes 1
 * or 0 to that key, then broadcasts ACTION_AIRPLANE_MODE_CHANGED with a boolean state extra. A
 * failure in either step is logged and becomes OpenSettingsException. canChangeState only checks
 * that the key currently has a value.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Intent;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

public class AirplaneModeToggle7 extends OnOffToggle {

    public static String ID = "AIRPLANE";

    public AirplaneModeToggle7() {
        super(ID, R.drawable.airplane_on, R.string.toggle_airplane);
    }

    @Override
    public int getState(ParameterValues values) {
        String state = Settings.System.getString(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON);
        return generateStateFromBooleanString(state);
    }

    @Override
    public StateData getStateData(int realState, ParameterValues values) {
        return generateStateData(realState,
                new IconData("airplane_on", R.drawable.airplane_on),
                new IconData("airplane_off", R.drawable.airplane_off));
    }

    @Override
    public boolean canChangeState() {
        // A null value, meaning the key is absent, reports the toggle as unchangeable. Any stored
        // value, on or off, allows changes.
        return Settings.System.getString(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) != null;
    }

    @Override
    public String setState(boolean on) {
        try {
            // The setting is written before the broadcast, so a receiver that reads it sees the
            // new value.
            Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, on ? 1 : 0);
            sendIntent(on);
        } catch (Throwable t) {
            Utils.log(t);
            throw new OpenSettingsException();
        }
        return null;
    }

    protected void sendIntent(boolean on) throws Exception {
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The extra carries the requested boolean under the key state, matching the value just
        // written by setState.
        intent.putExtra("state", on);
        context.sendBroadcast(intent);
    }

    @Override
    public StartActivityWidgetAction getSettings() {
        return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context)
                .getAirplaneModeSettings());
    }

}
