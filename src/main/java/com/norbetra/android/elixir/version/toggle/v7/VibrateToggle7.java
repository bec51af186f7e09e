/*
 * Cycles the AudioManager vibrate setting for the ringer, for notifications or for both, depending
 * on the type given to the constructor. State values are the AudioManager VIBRATE_SETTING
 * constants themselves. getState reads them, getNextState steps off to on to only-silent and back
 * to off, and getStateData maps them to icons and text. setState writes them back and also keeps
 * the system vibrate-in-silent flag in step.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class VibrateToggle7 extends Toggle {

	public static String ID = "VIBRATE";

	/**
	 * TYPE_RINGER and TYPE_NOTIFICATION are passed straight to AudioManager as vibrate types, so
	 * their values 0 and 1 line up with VIBRATE_TYPE_RINGER and VIBRATE_TYPE_NOTIFICATION;
	 * TYPE_BOTH is handled only inside this class.
	 */
	public static int TYPE_RINGER = 0;
	public static int TYPE_NOTIFICATION = 1;
	public static int TYPE_BOTH = 2;

	protected int type;
	
	public VibrateToggle7(int type) {
		super(ID, R.drawable.vibrate_on, R.string.toggle_vibrate);
		this.type = type;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// For TYPE_BOTH only the ringer setting is read, so if the notification setting differs,
		// the shown state follows the ringer.
		if (type == TYPE_BOTH)
			return audio.getVibrateSetting(TYPE_RINGER);
		return audio.getVibrateSetting(type);
	}
	
	@Override
	public int getNextState(ParameterValues parameterValues) {
		int currentState = getState(parameterValues);
		int nextState = AudioManager.VIBRATE_SETTING_OFF;
		
		// Any value outside the three constants falls to off, so the cycle restarts from a known
		// point.
		if (currentState == AudioManager.VIBRATE_SETTING_OFF)
			nextState = AudioManager.VIBRATE_SETTING_ON;
		else if (currentState == AudioManager.VIBRATE_SETTING_ON)
			nextState = AudioManager.VIBRATE_SETTING_ONLY_SILENT;
		else
			nextState = AudioManager.VIBRATE_SETTING_OFF;
		
		return nextState;
	}
	
	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		IconData iconData = new IconData("vibrate_off", R.drawable.vibrate_off);
		// These defaults cover values outside the three constants: the off icon with the unknown
		// text.
		CharSequence text = StringUtil.getText(context, R.string.unknown, "unknown");
		
		if (state == AudioManager.VIBRATE_SETTING_ON) { 
			iconData = new IconData("vibrate_on", R.drawable.vibrate_on);
			text = StringUtil.getText(context, R.string.boolean_on, "on");
		} else if (state == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
			iconData = new IconData("vibrate_only_silent", R.drawable.vibrate_only_silent);
			text = StringUtil.getText(context, R.string.toggle_vibrate_state_silent, "vibrate");				
		} else if (state == AudioManager.VIBRATE_SETTING_OFF) {
			text = StringUtil.getText(context, R.string.boolean_off, "off");
		}

		return new StateData(state, iconData, text);
	}
	
	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		// A null result leaves the settings untouched but still returns null, which callers treat
		// as success.
		state = getStateValue(state, parameterValues, null);
		
		if (state != null) {
			if (type == TYPE_BOTH) {
				// Both types receive the same value, which keeps them matching the ringer-only
				// reading in getState.
				setVibrateSetting(TYPE_RINGER, state);
				setVibrateSetting(TYPE_NOTIFICATION, state);
			} else
				setVibrateSetting(type, state);
		}
		
		return null;
	}
	
	private void setVibrateSetting(int type, int state) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setVibrateSetting(type, state);
		// Only-silent also turns vibrate-in-silent on; values outside the three constants change
		// only the AudioManager setting.
		if (state == AudioManager.VIBRATE_SETTING_ON || state == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
			// if state is on, set the vibrate in silent on
			Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_IN_SILENT, 1);
		} else if (state == AudioManager.VIBRATE_SETTING_OFF) {
			// if state is off, remember to set the vibrate in silent off as well
			Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_IN_SILENT, 0);
		} 		
	}
	
	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		// List values are the constants as decimal strings, for example "2" for both types or the
		// VIBRATE_SETTING_ONLY_SILENT value for the silent state.
		return new Parameters(
				new ListParameter("type", R.string.param_type, Parameter.TYPE_MANDATORY, parameterValues, 
						new ListItem(Integer.toString(TYPE_RINGER), context.getString(R.string.toggle_vibrate_type_ringer)),
						new ListItem(Integer.toString(TYPE_NOTIFICATION), context.getString(R.string.toggle_vibrate_type_notification)),
						new ListItem(Integer.toString(TYPE_BOTH), context.getString(R.string.toggle_vibrate_type_both))),
				new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, parameterValues, 
						new ListItem(Integer.toString(AudioManager.VIBRATE_SETTING_OFF), context.getString(R.string.boolean_off)),
						new ListItem(Integer.toString(AudioManager.VIBRATE_SETTING_ON), context.getString(R.string.boolean_on)),
						new ListItem(Integer.toString(AudioManager.VIBRATE_SETTING_ONLY_SILENT), context.getString(R.string.toggle_vibrate_state_silent))));
	}
	
	@Override
	public CharSequence getStateChangeMessage(int toState) {
		// Off, and anything unrecognised, gets the generic turning-off text.
		if (toState == AudioManager.VIBRATE_SETTING_ONLY_SILENT)
			return context.getText(R.string.toggle_vibrate_turning_silent);
		if (toState == AudioManager.VIBRATE_SETTING_ON) 
			return context.getText(R.string.toggle_turning_on);
		return context.getText(R.string.toggle_turning_off);
	}

}
