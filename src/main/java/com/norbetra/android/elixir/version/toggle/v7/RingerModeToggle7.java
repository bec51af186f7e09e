/*
 * Reads and sets the AudioManager ringer mode, and uses the mode constant itself as the toggle
 * state. Each tap cycles through normal, vibrate, silent and back to normal. getStateData and
 * getStateChangeMessage map each mode to an icon and text. As an action, the mode is chosen from a
 * mandatory list of the three modes.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.media.AudioManager;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class RingerModeToggle7 extends Toggle {

	public static String ID = "RINGER-MODE";

	public RingerModeToggle7() {
		super(ID, R.drawable.audio_normal, R.string.toggle_ringermode);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return manager.getRingerMode();
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		// The cycle is based on the live ringer mode rather than a cached value; any mode other
		// than normal or vibrate moves to normal, so for example silent goes to normal.
		int state = getState(parameterValues);
		if (state == AudioManager.RINGER_MODE_NORMAL)
			return AudioManager.RINGER_MODE_VIBRATE;
		else if (state == AudioManager.RINGER_MODE_VIBRATE)
			return AudioManager.RINGER_MODE_SILENT;
		return AudioManager.RINGER_MODE_NORMAL;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		// Starts from the normal icon and "unknown" text; a normal state only replaces the text,
		// and an unrecognized state keeps both defaults.
		IconData iconData = new IconData("audio_normal", R.drawable.audio_normal);
		CharSequence text = StringUtil.getText(context, R.string.unknown, "unknown");

		if (state == AudioManager.RINGER_MODE_VIBRATE) {
			iconData = new IconData("audio_vibrate", R.drawable.audio_vibrate);
			text = StringUtil.getText(context, R.string.audio_ringermode_state_vibrate, "vibrate");
		} else if (state == AudioManager.RINGER_MODE_SILENT) {
			iconData = new IconData("audio_silent", R.drawable.audio_silent);
			text = StringUtil.getText(context, R.string.audio_ringermode_state_silent, "silent");
		} else if (state == AudioManager.RINGER_MODE_NORMAL) {
			text = StringUtil.getText(context, R.string.audio_ringermode_state_normal, "normal");
		}

		return new StateData(state, iconData, text);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		Integer value = getStateValue(state, parameterValues, null);
		
		// A null value from getStateValue leaves the ringer mode untouched.
		if (value != null) {
			AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			manager.setRingerMode(value);
			Utils.logI("setRingerMode(" + value + ")");
		}
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int level) {
		if (level == AudioManager.RINGER_MODE_NORMAL)
			return context.getText(R.string.toggle_ringermode_turning_normal);
		if (level == AudioManager.RINGER_MODE_VIBRATE)
			return context.getText(R.string.toggle_ringermode_turning_vibrate);
		// Any level that is neither normal nor vibrate gets the silent message.
		return context.getText(R.string.toggle_ringermode_turning_silent);
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getSoundSettings());
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		// The list keys are the ringer mode constants written as decimal strings, the same values
		// getState returns, with the matching localized labels.
		return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, parameterValues, new ListItem(Integer.toString(AudioManager.RINGER_MODE_NORMAL), this.context
				.getString(R.string.audio_ringermode_state_normal)), new ListItem(Integer.toString(AudioManager.RINGER_MODE_VIBRATE), this.context
				.getString(R.string.audio_ringermode_state_vibrate)), new ListItem(Integer.toString(AudioManager.RINGER_MODE_SILENT), this.context
				.getString(R.string.audio_ringermode_state_silent))));
	}

}
