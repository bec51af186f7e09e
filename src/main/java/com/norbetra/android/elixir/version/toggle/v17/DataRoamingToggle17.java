/*
 * Reads and switches data roaming through the Settings.Global DATA_ROAMING value; a system app
 * writes it directly, any other app goes through sendSystemBroadcast from DataRoamingToggle7.
 */
package com.norbetra.android.elixir.version.toggle.v17;

import android.provider.Settings;

import com.norbetra.android.elixir.version.toggle.v7.DataRoamingToggle7;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

/**
 * From API 17 DATA_ROAMING is a Settings.Global value.
 */
public class DataRoamingToggle17 extends DataRoamingToggle7 {

	@Override
	public int getState(ParameterValues parameterValues) {
		try {
			String value = Settings.Global.getString(context.getContentResolver(), Settings.Global.DATA_ROAMING);
			// A missing setting yields a null value, whose equals call throws and lands in the
			// catch, giving STATE_UNKNOWN; "1" is on, any other text off.
			return generateStateFromBoolean(value.equals("1"));
		} catch (Throwable e) {
			Utils.log(e);
			return STATE_UNKNOWN;
		}
	}

	@Override
	public String setState(boolean on) {
		// Both paths receive 1 for on and 0 for off.
		if (PackageUtils.isSystem(context))
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, on ? 1 : 0);
		else
			sendSystemBroadcast(on ? 1 : 0);
		return null;
	}

}
