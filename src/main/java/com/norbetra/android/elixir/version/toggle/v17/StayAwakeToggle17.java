package com.norbetra.android.elixir.version.toggle.v17;

import android.Manifest;
import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.PackageUtils;

/**
 * From API 17 STAY_ON_WHILE_PLUGGED_IN is a Settings.Global value, written with
 * WRITE_SECURE_SETTINGS (held by a system app or granted by root). Without it the developer
 * options are opened. The always state still works by the wake lock.
 */
public class StayAwakeToggle17 extends StayAwakeToggle7 {

	public StayAwakeToggle17(String levels) {
		super(levels);
	}

	@Override
	public int getState(ParameterValues parameters) {
		int state = super.getState(parameters);
		if (state == STATE_ALWAYS)
			return state;
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.STAY_ON_WHILE_PLUGGED_IN, STATE_UNKNOWN);
	}

	@Override
	public String setState(Integer state, ParameterValues parameters, boolean sendMessage) throws Exception {
		state = getStateValue(state, parameters, null);
		if (state != null && state != STATE_ALWAYS) {
			if (PackageUtils.grantPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS))
				Settings.Global.putInt(context.getContentResolver(), Settings.Global.STAY_ON_WHILE_PLUGGED_IN, state);
			else
				throw new OpenSettingsException();
		}
		return super.setState(state, null, sendMessage);
	}

}
