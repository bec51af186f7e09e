/*
 * Reads and writes the system screen brightness mode setting, mapping manual mode to off and
 * automatic mode to on; any other value reports an unknown state.
 */
package com.norbetra.android.elixir.version.toggle.v8;

import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.v7.AutoBrightnessToggle7;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.SettingsUtils;
import com.norbetra.android.util.Utils;

/**
 * Toggles the automatic screen brightness mode
 */
public class AutoBrightnessToggle8 extends AutoBrightnessToggle7 {

	@Override
	public int getState(ParameterValues parameterValues) {
		// A missing setting falls back to -1, which matches neither mode and so yields
		// STATE_UNKNOWN.
		int autoBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
		switch (autoBrightness) {
		case Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL:
			return STATE_OFF;
		case Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:
			return STATE_ON;
			default:
				return STATE_UNKNOWN;
		}
	}

	@Override
	public String setState(boolean state) {
		// When writing is not allowed the setting stays unchanged and only a warning is logged;
		// null is returned either way.
		if (SettingsUtils.checkCanWrite(context, true))
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					state ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		else
			Utils.logW("Can't write system settings");
		return null;
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

}
