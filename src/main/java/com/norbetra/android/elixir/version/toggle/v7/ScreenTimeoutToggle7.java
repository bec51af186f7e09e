/*
 * Cycles the screen-off timeout through a configured list of levels in seconds, with 0 meaning
 * never. getState converts the millisecond timeout from ApiHandler's display into seconds, and
 * setState converts back, mapping 0 to -1 and -1 to 0 so that never round-trips. The levels string
 * is split on spaces, commas, semicolons and tabs; getNextState picks the next valid level after
 * the one matching the current state and wraps to the first. getStateData and
 * getStateChangeMessage both format through getShortTimeoutString.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

import java.util.StringTokenizer;

public class ScreenTimeoutToggle7 extends Toggle {

	public static String ID = "SCREEN_TIMEOUT";

	protected String levels;

	public ScreenTimeoutToggle7(String levels) {
		super(ID, R.drawable.screentimeout, R.string.toggle_screen_timeout);

		this.levels = levels;
	}

	public boolean canChangeState() {
		return true;
	}

	public int getState(ParameterValues params) {
		Long timeout = ApiHandler.getDisplay(context).getScreenOffTimeoutMs();
		if (timeout == null)
			return STATE_UNKNOWN;
		if (timeout == -1)
			return 0; // never
		return (int) (timeout / 1000);
	}

	public int getNextState(ParameterValues params) {

		int state = getState(params);

		// Example: with levels "15,30,x,60", state 30 skips the invalid "x" and gives 60; state 60
		// has nothing after it, so it wraps to 15; an unlisted state such as 45 also gives 15.
		StringTokenizer st = new StringTokenizer(levels, " ,;\t");

		Integer firstResult = null;
		Integer result = null;

		while (st.hasMoreTokens()) {
			String levelToken = st.nextToken();
			Integer levelState = getStateForToken(context, levelToken);

			// This check repeats while firstResult is still null, so it ends up as the first valid
			// level, not the first token.
			if (firstResult == null)
				firstResult = levelState;

			if (levelState != null) {
				if (levelState == state) {
					// we have found current state - now we have to check for next one
					while (st.hasMoreTokens()) {
						levelToken = st.nextToken();
						levelState = getStateForToken(context, levelToken);
						if (levelState != null) {
							result = levelState;
							break;
						}
					}
					break;
				}
			}
		}

		if (result == null)
			result = firstResult;

		// An empty or all-invalid level list falls back to 60 seconds.
		if (result != null)
			return Math.max(0, result);
		else
			return 60;
	}

	protected Integer getStateForToken(Context context, String levelToken) {
		Integer levelState = null;
		try {
			Integer v = Integer.parseInt(levelToken);
			// Negative numbers and unparseable tokens both yield null, so callers skip them.
			if (v >= 0)
				levelState = v;
		} catch (NumberFormatException nfe) {
		}
		return levelState;
	}

	public StateData getStateData(int state, ParameterValues params) {
		// With exactly one level, the label shows the timeout a press would apply (from
		// getNextState) rather than the current one.
		int levels_length = new StringTokenizer(levels, " ,;\t").countTokens();
		int value = state;
		if (levels_length == 1)
			value = getNextState(params);
		return new StateData(state, new IconData("screentimeout", R.drawable.screentimeout), getShortTimeoutString(value));
	}

	public String setState(Integer inputState, ParameterValues params) throws Exception {
		Integer value = getStateValue(inputState, params, null);
		// A null value from getStateValue leaves the timeout unchanged; otherwise seconds become
		// milliseconds, with 0 sent as -1.
		if (value != null)
			ApiHandler.getDisplay(context).setScreenOffTimeout((value == 0) ? -1 : value * 1000);
		return null;
	}

	public CharSequence getStateChangeMessage(int state) {
		CharSequence state_string = getShortTimeoutString(state);
		return context.getString(R.string.toggle_screentimeout_turn, state_string);
	}

	@Override
	public Parameters getActionParameters(ParameterValues params) {
		// Options are in seconds; 0 is listed last and labelled never.
		int values[] = new int[] { 15, 30, 60, 120, 300, 600, 1800, 3600, 0 };
		ListParameter timeoutParam = new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, params);
		for (int value : values) {
			timeoutParam.addOption(new ListItem(Integer.toString(value), value == 0 ? context.getString(R.string.never) : StringUtil.getTimeString(context, value * 1000L, true, false, true, 3)));
		}
		return new Parameters(timeoutParam);
	}

	protected CharSequence getShortTimeoutString(int state) {
		// STATE_UNKNOWN is tested before 0, so an unknown reading never shows as never.
		if (state == Toggle.STATE_UNKNOWN)
			return context.getString(R.string.unknown);
		if (state == 0)
			return context.getString(R.string.never);
		else
			return StringUtil.getShortTimeString(state * 1000L, true, false);
	}

}
