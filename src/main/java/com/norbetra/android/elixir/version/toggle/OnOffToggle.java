/*
 * Base for toggles with an on/off state plus two transitional states. It maps a requested state
 * onto the subclass's setState(boolean) and builds the label and image StateData for each state.
 * setState, getNextState and the action parameter list all use the same "state" value, read
 * through Toggle.getStateValue. Helpers that read text need init to have supplied the context
 * first.
 */
package com.norbetra.android.elixir.version.toggle;

import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public abstract class OnOffToggle extends Toggle {

	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	public static final int STATE_TURNING_ON = 2;
	public static final int STATE_TURNING_OFF = 3;

	protected OnOffToggle(String id, int imageRes, int nameRes) {
		super(id, imageRes, nameRes);
	}

	public OnOffToggle init(Context context) {
		super.init(context);
		return this;
	}

	public boolean isOn() {
		return getState(null) == STATE_ON;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		// A "state" parameter overrides the argument. With neither present, the result is null and
		// nothing is changed. Any value other than STATE_ON, including the transitional ones,
		// calls setState(false).
		Integer newState = getStateValue(state, parameterValues, null);
		if (newState != null)
			return setState(newState == STATE_ON);
		else
			return null;
	}

	public abstract String setState(boolean enable) throws Exception;

	@Override
	public int getNextState(ParameterValues parameterValues) {
		int currState = getState(parameterValues);
		// Off, turning on and unknown advance to on. On and turning off advance to off, so a tap
		// while turning off confirms off.
		if (currState == STATE_OFF || currState == STATE_TURNING_ON || currState == STATE_UNKNOWN)
			return STATE_ON;
		else
			return STATE_OFF;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		return context.getText(state == STATE_ON ? R.string.toggle_turning_on : R.string.toggle_turning_off);
	}

	protected int generateStateFromBoolean(boolean state) {
		return state ? STATE_ON : STATE_OFF;
	}

	protected int generateStateFromBooleanString(String state) {
		// "1" maps to on and "0" maps to off. Anything else, null included, maps to unknown.
		if (Utils.equals(state, "1"))
			return STATE_ON;
		if (Utils.equals(state, "0"))
			return STATE_OFF;
		return STATE_UNKNOWN;
	}

	protected StateData generateOnStateData(IconData image) {
		return new StateData(STATE_ON, image, StringUtil.getOnOffText(context, true));
	}

	protected StateData generateOffStateData(IconData image) {
		return new StateData(STATE_OFF, image, StringUtil.getOnOffText(context, false));
	}

	protected StateData generateUnknownStateData(IconData unknownImage) {
		return new StateData(STATE_UNKNOWN, unknownImage, StringUtil.getString(context, R.string.unknown, "unknown"));
	}

	protected StateData generateStateData(int state, IconData onImage, IconData offImage) {
		// The unknown state reuses the off image.
		return generateStateData(state, onImage, onImage, offImage, offImage, offImage);
	}

	protected StateData generateStateData(int state, IconData onImage, IconData offImage, IconData unknownImage) {
		// The turning states reuse the on and off images: turning off shows onImage, and turning
		// on shows offImage.
		return generateStateData(state, onImage, onImage, offImage, offImage, unknownImage);
	}

	protected StateData generateStateData(int state, IconData onImage, IconData turningOffImage,
			IconData offImage, IconData turningOnImage, IconData unknownImage) {
		// A transitional state keeps the value and label of the state being left, with its own
		// image. For example, STATE_TURNING_ON yields value STATE_OFF with the "off" text and
		// turningOnImage.
		switch (state) {
			case STATE_ON:
				return generateOnStateData(onImage);
			case STATE_OFF:
				return generateOffStateData(offImage);
			case STATE_TURNING_ON:
				return generateOffStateData(turningOnImage);
			case STATE_TURNING_OFF:
				return generateOnStateData(turningOffImage);
			default:
				return generateUnknownStateData(unknownImage);
		}
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		// The item keys are the strings "1" and "0". getStateValue parses them back into STATE_ON
		// and STATE_OFF.
		return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY,
				parameterValues, new ListItem(Integer.toString(STATE_ON), StringUtil.getOnOffText(context, true)
						.toString()), new ListItem(Integer.toString(STATE_OFF), StringUtil.getOnOffText(context,
						false).toString())));
	}

}
