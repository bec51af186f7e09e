/*
 * Cycles screen brightness through a list of levels given as a string. The list may hold
 * percentages from 0 to 100 and the word "auto", separated by spaces, commas, semicolons or tabs.
 * State -1 stands for automatic brightness, which is delegated to a separate auto-brightness
 * toggle, and any other state is a percentage set through the display API. init must run before
 * the other methods, because it supplies the API and the auto-brightness toggle they use.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.DisplayApi;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

import java.util.StringTokenizer;

public class BrightnessToggle7 extends Toggle {

	public static String ID = "BRIGHTNESS";

	/**
	 * Raw level list, re-tokenized on each call, e.g. "auto,30,100".
	 */
	protected String levels;

	protected DisplayApi api;

	/**
	 * Receives state -1: getState reads auto mode from it, and setState switches it on for auto
	 * and off before a manual level.
	 */
	protected OnOffToggle autoBrightnessToggle;

	public BrightnessToggle7(String levels) {
		super(ID, R.drawable.brightness, R.string.toggle_brightness);
		this.levels = levels;
	}

	@Override
	public BrightnessToggle7 init(Context context) {
		super.init(context);
		this.api = ApiHandler.getDisplay(context);
		this.autoBrightnessToggle = Toggles.getAutoBrightnessToggle(context);
		return this;
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		// Auto mode overrides the percentage, so -1 is reported whenever the auto toggle is on.
		return autoBrightnessToggle.isOn() ? -1 : api.getBrightnessPercent();
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		int state = getState(parameterValues);
		Integer nextState = null;

		// Finds the first token equal to the current state and returns the next valid token after
		// it. For "auto,30,100": 30 leads to 100. 100 has no later token, so the scan falls
		// through to the first valid level, auto (-1). A state not in the list, such as 50, also
		// gets the first valid level.
		StringTokenizer tokenizer = new StringTokenizer(levels, " ,;\t");
		Integer firstLevel = null;
		firstLevelCycle:
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();

			Integer levelState = getStateForToken(context, token);
			// firstLevel stays null while tokens are invalid, so it ends up holding the first
			// valid level, not just the first token.
			if (firstLevel == null)
				firstLevel = levelState;

			if (levelState != null && levelState == state)
				while (tokenizer.hasMoreTokens()) {
					token = tokenizer.nextToken();
					levelState = getStateForToken(context, token);
					if (levelState != null) {
						nextState = levelState;
						break firstLevelCycle;
					}
				}

		}
		if (nextState == null)
			nextState = firstLevel;

		// With no valid token at all the result is 100. Otherwise it is clamped to -1..100.
		return nextState != null ? Math.max(-1, Math.min(nextState, 100)) : 100;
	}

	/**
	 * "auto" counts only when the auto-brightness toggle can be changed. A number counts only from
	 * 0 to 100. Any other token, or a number that fails to parse, returns null and is skipped.
	 */
	protected Integer getStateForToken(Context context, String token) {
		if (token.equals("auto")) {
			if (autoBrightnessToggle.canChangeState())
				return -1;
			else
				return null;
		} else {
			try {
				int num = Integer.parseInt(token);
				if (num >= 0 && num <= 100)
					return num;
				else
					return null;
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		int maxState = state;

		StringTokenizer tokenizer = new StringTokenizer(levels, " ,;\t");
		// With a single level, the label shows the level a press will set instead of the current
		// brightness. For example, "50" always reads "50%".
		if (tokenizer.countTokens() == 1)
			maxState = getNextState(parameterValues);

		IconData icon = new IconData("brightness", R.drawable.brightness);
		CharSequence text;
		if (maxState == -1)
			text = StringUtil.getText(context, R.string.auto, "auto");
		else
			text = maxState + "%";
		return new StateData(state, icon, text);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		Integer toState = getStateValue(state, parameterValues, null);

		if (toState != null) {
			// Asking for auto when the auto toggle cannot change falls back to full brightness,
			// 100.
			if (toState == -1 && !autoBrightnessToggle.canChangeState())
				toState = 100;

			if (toState == -1)
				autoBrightnessToggle.setState(true);
			else {
				// Auto mode is turned off before a manual level is written, and the level is
				// clamped to 0..100.
				if (autoBrightnessToggle.isOn())
					autoBrightnessToggle.setState(false);
				api.setBrightnessPercent(Math.min(100, Math.max(0, toState)));
			}
		}
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		CharSequence text = state == -1 ? context.getText(R.string.auto) : state + "%";
		return context.getString(R.string.toggle_brightness_turn, text);
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameterValues) {
		// Actions take a mandatory percentage from 1 to 100, so an action can ask for neither auto
		// (-1) nor 0.
		return new Parameters(new NumberParameter("state", R.string.param_percent, Parameter.TYPE_MANDATORY,
				parameterValues, 100).setMin(1).setMax(100));
	}

}
