/*
 * Reads and writes vibration as the system VIBRATE_WHEN_RINGING setting, mapped to the
 * AudioManager on and off constants. getState reads the setting, getNextState flips it, setState
 * writes it when system settings may be written, and getActionParameters offers only the two
 * states.
 */
package com.norbetra.android.elixir.version.toggle.v16;

import android.media.AudioManager;
import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.v7.VibrateToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.SettingsUtils;
import com.norbetra.android.util.Utils;

/**
 * From API 16 the vibrate settings of AudioManager have no effect; vibration is the
 * Settings.System.VIBRATE_WHEN_RINGING value, 1 for on (VIBRATE_SETTING_ON) and 0 for off
 * (VIBRATE_SETTING_OFF). There is no type any more.
 */
public class VibrateToggle16 extends VibrateToggle7 {

	public VibrateToggle16() {
		// The superclass constructor still takes a type; a single fixed one is passed because this
		// level has no type to choose.
		super(TYPE_BOTH);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		// A missing setting reads as the default 0 and so counts as off; any nonzero value, not
		// only 1, counts as on.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0) != 0
				? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF;
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		// getState only ever yields on or off, so this always gives the opposite of the current
		// state.
		return getState(parameterValues) == AudioManager.VIBRATE_SETTING_OFF ? AudioManager.VIBRATE_SETTING_ON
				: AudioManager.VIBRATE_SETTING_OFF;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		// Any state other than off, only-silent included, turns vibration on.
		state = getStateValue(state, parameterValues, null);
		// A null state value skips the write and the method still returns null.
		if (state != null) {
			// When writing is not allowed only a warning is logged; nothing is thrown, so the
			// caller cannot tell the write was skipped.
			if (SettingsUtils.checkCanWrite(context, true))
				Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING,
						state == AudioManager.VIBRATE_SETTING_OFF ? 0 : 1);
			else
				Utils.logW("Can't write system settings");
		}
		// Null is returned on every path, whether or not the setting changed.
		return null;
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		// Only off and on are listed, their values being the AudioManager constants written as
		// decimal strings.
		return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, parameterValues,
				new ListItem(Integer.toString(AudioManager.VIBRATE_SETTING_OFF), context.getString(R.string.boolean_off)),
				new ListItem(Integer.toString(AudioManager.VIBRATE_SETTING_ON), context.getString(R.string.boolean_on))));
	}

}
