/*
 * Mirrors and sets the system accelerometer-rotation setting. getState reads the raw string value
 * and leaves the conversion to the base class's generateStateFromBooleanString. Changes are
 * allowed only when the setting exists, and writes also depend on SettingsUtils.checkCanWrite.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.SettingsUtils;
import com.norbetra.android.util.Utils;

public class AutoRotateToggle7 extends OnOffToggle {

	public static String ID = "AUTO-ROTATE";
	
	public AutoRotateToggle7() {
		super(ID, R.drawable.autorotate_on, R.string.toggle_autorotate);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		// Read as a string, not an int, so an absent setting arrives as null instead of causing an
		// exception.
		String value = Settings.System.getString(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION); 
		return generateStateFromBooleanString(value);
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("autorotate_on", R.drawable.autorotate_on), new IconData("autorotate_off", R.drawable.autorotate_off));
	}

	@Override
	public boolean canChangeState() {
		// A null value means the setting does not exist on this device, so the toggle refuses
		// changes.
		return Settings.System.getString(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != null;
	}

	@Override
	public String setState(boolean state) {
		// The true argument is passed through to checkCanWrite unchanged. When the check fails,
		// the setting is left as it was and only a warning is logged.
		if (SettingsUtils.checkCanWrite(context, true))
			Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, state ? 1 : 0);
		else
			Utils.logW("Can't write system settings");
		// Returns null on both branches, so callers cannot tell from the result whether the write
		// happened.
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDisplaySettings());
	}
	
}
