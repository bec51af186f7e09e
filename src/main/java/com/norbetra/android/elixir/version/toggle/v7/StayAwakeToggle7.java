/*
 * Cycles stay-awake behaviour through a configurable list of levels. Charger-based levels use the
 * system STAY_ON_WHILE_PLUGGED_IN setting, and the always level uses a static wake lock. The
 * always choice is remembered in the PREF_WAKE_LOCK preference so getState can rebuild and acquire
 * the lock when the static field is empty. getNextState parses the levels string, setState applies
 * a level and optionally broadcasts TYPE_STATE_CHANGED, and getShortTimeoutString labels each
 * level for icons and messages.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.StringTokenizer;

public class StayAwakeToggle7 extends Toggle {

	public static String ID = "STAY_AWAKE";

	/**
	 * NEVER, AC and USB match the plug bitmask stored in STAY_ON_WHILE_PLUGGED_IN, so AC|USB (3)
	 * means stay on with either charger. ALWAYS is Integer.MAX_VALUE, a value outside that
	 * bitmask, and is handled by the wake lock instead.
	 */
	public static final int STATE_NEVER = 0;
	public static final int STATE_AC = 1;
	public static final int STATE_USB = 2;
	public static final int STATE_ALWAYS = Integer.MAX_VALUE;

	public static String TYPE_STATE_CHANGED = "STAYAWAKE_LOCK_STATE_CHANGED";
	public static String EXTRA_STATE = "STATE";

	/**
	 * Static, so one lock is shared by all instances in the process; it starts null whenever the
	 * class is freshly loaded.
	 */
	protected static PowerManager.WakeLock wakeLock;

	/**
	 * Tokens separated by spaces, commas, semicolons or tabs, each meant to be always, charge,
	 * usb, ac or never.
	 */
	protected String levels;

	public static String PREF_WAKE_LOCK = "_stayAwakeWakeLock";

	public StayAwakeToggle7(String levels) {
		super(ID, R.drawable.stayawake, R.string.toggle_stay_awake);
		this.levels = levels;
	}

	@Override
	public int getState(ParameterValues parameters) {
		// A positive preference means the always level is on, and it takes precedence over the
		// system setting.
		int sAwakeWakeLock = PreferencesUtil.getInt(context, PREF_WAKE_LOCK, 0);
		if (sAwakeWakeLock > 0) {
			// If the preference says always but the static lock is null, a full wake lock is
			// created and acquired here so the level takes effect again.
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getName());
				wakeLock.acquire();
				Utils.logI("Wake lock is acquired again");
			}
			return STATE_ALWAYS;
		} else {
			try {
				// Otherwise the raw system bitmask is the state, for example 3 for charge; a
				// missing setting gives STATE_UNKNOWN.
				return Settings.System.getInt(context.getContentResolver(), Settings.System.STAY_ON_WHILE_PLUGGED_IN);
			} catch (Settings.SettingNotFoundException e) {
				return STATE_UNKNOWN;
			}
		}
	}

	@Override
	public int getNextState(ParameterValues parameters) {
		// Finds the current state in the levels list and returns the level after it, wrapping to
		// the first. For levels never,charge,always and current state 3: never gives 0 and becomes
		// firstState, charge gives 3 and matches, and always gives MAX_VALUE as the result. For
		// current state MAX_VALUE nothing follows, so the result is firstState 0. A current state
		// not in the list also gives firstState, and an empty list gives getStateCharge, which is
		// 3.
		Integer result = null;
		int currentState = getState(parameters);
		StringTokenizer st = new StringTokenizer(levels, " ,;\t");
		Integer firstState = null;
		while (st.hasMoreTokens()) {
			String sign = st.nextToken();
			Integer state = getStateForToken(context, sign);
			if (firstState == null)
				firstState = state;
			// The Integer is unboxed for the comparison. getStateForToken never returns null, so
			// an unrecognised token becomes STATE_UNKNOWN and can itself be matched or returned as
			// the next state.
			if (state != null && state == currentState) {
				while (st.hasMoreTokens()) {
					sign = st.nextToken();
					Integer nextState = getStateForToken(context, sign);
					if (nextState != null) {
						result = nextState;
						break;
					}
				}
				if (result == null)
					result = firstState;
				break;
			}
		}
		if (result == null)
			result = firstState;
		if (result == null)
			result = getStateCharge();
		return result;
	}

	/**
	 * Maps a token to its state by exact, case-sensitive match; charge yields the combined AC|USB
	 * value.
	 */
	protected Integer getStateForToken(Context context, String token) {
		if (token.equals("always"))
			return STATE_ALWAYS;
		else if (token.equals("charge"))
			return getStateCharge();
		else if (token.equals("usb"))
			return STATE_USB;
		else if (token.equals("ac"))
			return STATE_AC;
		else if (token.equals("never"))
			return STATE_NEVER;
		return STATE_UNKNOWN;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameters) {
		return new StateData(state, state == STATE_ALWAYS ? new IconData("stayawake_always", R.drawable.stayawake_always)
				: new IconData("stayawake", R.drawable.stayawake), getShortTimeoutString(state));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(Integer state, ParameterValues parameters) throws Exception {
		return setState(state, parameters, true);
	}

	public String setState(Integer state, ParameterValues parameters, boolean sendMessage) throws Exception {
		// The incoming value is replaced by the one resolved against the parameters; a null result
		// leaves everything unchanged and sends no broadcast.
		state = getStateValue(state, parameters, null);

		// The lock is created lazily and kept in the static field for later calls and for
		// getState.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getName());
		}

		if (state != null) {
			// Always only takes the wake lock and records 1; the system setting is left as it was.
			if (state == STATE_ALWAYS) {
				if (!wakeLock.isHeld())
					wakeLock.acquire();
				PreferencesUtil.putInt(context, PREF_WAKE_LOCK, 1);
			} else {
				// Any other level releases the lock, clears the preference so getState stops
				// reporting always, and then writes the level to the system setting.
				if (wakeLock.isHeld())
					wakeLock.release();
				PreferencesUtil.putInt(context, PREF_WAKE_LOCK, 0);
				Settings.System.putInt(context.getContentResolver(), Settings.System.STAY_ON_WHILE_PLUGGED_IN, state);
			}

			// The broadcast carries the resolved state under EXTRA_STATE.
			if (sendMessage) {
				Intent intent = GlobalBroadcastReceiver.createChangedBroadcast(context, TYPE_STATE_CHANGED);
				intent.putExtra(EXTRA_STATE, state);
				context.sendBroadcast(intent);
			}
		}

		return null;
	}

	/**
	 * Combined AC and USB bits: 1 | 2 = 3.
	 */
	public int getStateCharge() {
		return STATE_AC | STATE_USB;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		CharSequence text = getShortTimeoutString(state);
		return context.getString(R.string.toggle_stayawake_turn, text);
	}

	@Override
	public Parameters getActionParameters(ParameterValues parameters) {
		// Each option's value is the state number as a string; charge appears as 3.
		ListParameter stateParameter = new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, parameters);
		stateParameter.addOption(new ListItem(Integer.toString(STATE_ALWAYS), context.getString(R.string.toggle_stayawake_always_option)));
		stateParameter.addOption(new ListItem(Integer.toString(getStateCharge()), context.getString(R.string.toggle_stayawake_charge_option)));
		stateParameter.addOption(new ListItem(Integer.toString(STATE_USB), context.getString(R.string.toggle_stayawake_usb_option)));
		stateParameter.addOption(new ListItem(Integer.toString(STATE_AC), context.getString(R.string.toggle_stayawake_ac_option)));
		stateParameter.addOption(new ListItem(Integer.toString(STATE_NEVER), context.getString(R.string.never)));
		return new Parameters(stateParameter);
	}

	protected CharSequence getShortTimeoutString(int timeout) {
		switch (timeout) {
		case STATE_ALWAYS:
			return context.getString(R.string.always);
		case STATE_NEVER:
			return context.getString(R.string.never);
		case STATE_AC:
			return context.getString(R.string.toggle_stayawake_ac_label);
		case STATE_USB:
			return context.getString(R.string.toggle_stayawake_usb_label);
		default:
			// Charge (3) is not a case label, so it is matched here. Any other value, including
			// STATE_UNKNOWN, gets the unknown text, with unknown as the fallback.
			if (timeout == getStateCharge())
				return context.getString(R.string.toggle_stayawake_charge_label);
			else
				return StringUtil.getText(context, R.string.unknown, "unknown");
		}
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDeveloperOptions());
	}

}
