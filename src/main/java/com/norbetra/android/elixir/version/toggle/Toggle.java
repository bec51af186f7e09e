/*
 * Abstract base for a widget toggle with an id and name and image resources. Subclasses report the
 * current state, build StateData for display and apply a requested state. This class handles
 * availability, opening the settings action, logging, and sending a toggle request as an ordered
 * broadcast whose result reports any exception. init must supply the Context before any method
 * that shows dialogs, reads text or broadcasts. A saved "state" action parameter overrides a
 * passed-in state wherever getStateValue is used.
 */
package com.norbetra.android.elixir.version.toggle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.ui.task.AsyncTaskExtInner;
import com.norbetra.android.util.ElixirUtils;
import com.norbetra.android.util.Utils;

public abstract class Toggle {

	// state can have:
	// - 0 OFF
	// - 1 ON
	// - 2 TURNING ON
	// - 3 TURNING OFF
	// - -1 UNKNOWN

	public static int STATE_UNKNOWN = -1;

	protected int nameRes;
	protected int imageRes;
	protected String id;
	protected Context context;

	protected Toggle(String id, int image, int name) {
		this.id = id;
		this.imageRes = image;
		this.nameRes = name;
	}

	public Toggle init(Context context) {
		this.context = context;
		return this;
	}

	public String getId() {
		return id;
	}

	public int getImageRes() {
		return imageRes;
	}

	public int getNameRes() {
		return nameRes;
	}

	public abstract int getState(ParameterValues parameterValues);

	public boolean isAvailable(boolean forAction) {
		// forAction is not used here. A toggle is available if it can change state or open
		// settings.
		return canChangeState() || canOpenSettings();
	}

	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_not_available, null, null);
	}

	public abstract boolean canChangeState();

	public boolean hideFromActions() {
		return false;
	}

	public abstract CharSequence getStateChangeMessage(int originalState);

	public StateData getStateData(ParameterValues parameterValues) {
		return getStateData(getState(parameterValues), parameterValues);
	}

	public abstract StateData getStateData(int state, ParameterValues parameterValues);

	public boolean canOpenSettings() {
		// Settings count only if a settings action exists and reports itself available in the
		// current context.
		StartActivityWidgetAction settings = getSettings();
		return (settings != null && settings.isAvailable(context));
	}

	public StartActivityWidgetAction getSettings() {
		return null;
	}

	public void openSettings() {
		// background() fetches the settings action through getSettings, and process() executes it
		// with the toggle's context when it is non-null.
		new AsyncTaskExtInner<StartActivityWidgetAction>(context, null, false, false, false) {
			@Override
			protected StartActivityWidgetAction background() throws Exception {
				return Toggle.this.getSettings();
			}

			@Override
			protected void process(StartActivityWidgetAction settings) {
				if (settings != null)
					settings.execute(context);
			}
		}.execute();
	}

	public void logStateChange(Integer state, ParameterValues parameterValues) {
		// With state 1 and no values, this logs the subclass name followed by ": state=1 ".
		StringBuilder sb = new StringBuilder();
		if (state != null)
			sb.append("state=").append(state).append(" ");
		if (parameterValues != null)
			sb.append("values=").append(parameterValues);
		Utils.logI(getClass().getSimpleName() + ": " + sb.toString());
	}

	public void logOpenSettings() {
		Utils.logI(getClass().getSimpleName() + ": open settings");
	}

	public Integer getImportantMessage() {
		return null;
	}

	public abstract String setState(Integer state, ParameterValues parameterValues) throws Exception;

	public abstract int getNextState(ParameterValues parameterValues);

	public Parameters getActionParameters(ParameterValues parameterValues) {
		return new Parameters();
	}

	public IconData getActionStateImage(ParameterValues parameterValues) {
		// Uses the saved "state" parameter, or -1 (unknown) when there is none.
		return getStateData(getStateValue(null, parameterValues, STATE_UNKNOWN), parameterValues).image;
	}

	public TextData getActionStateText(ParameterValues parameterValues) {
		return new TextData(getStateData(getStateValue(null, parameterValues, STATE_UNKNOWN), parameterValues).label);
	}

	protected void sendSystemBroadcast(boolean state) {
		// true maps to 1 and false maps to 0, the same values as STATE_ON and STATE_OFF.
		sendSystemBroadcast(state ? 1 : 0);
	}

	protected void sendSystemBroadcast(int state) {
		ElixirUtils.loadSystem(context);
		Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
		intent.putExtra("showerror", false);
		intent.putExtra("id", getId());
		intent.putExtra("state", state);
		// The final receiver runs after every other receiver and reads the "exception" extra they
		// placed in the result. If that extra holds an exception, the toggle opens settings when
		// it can; otherwise the error is shown to the user.
		context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				// Passing true makes the call return an empty bundle instead of null when no
				// receiver set extras.
				Bundle extras = getResultExtras(true);
				Throwable exception = (Throwable) extras.getSerializable("exception");
				if (exception != null) {
					if (canOpenSettings()) {
						Utils.log(exception);
						openSettings();
					}
					else {
						Utils.handleError(c, exception, true, true);
					}
				}
			}
		}, null, Activity.RESULT_OK, null, null);
	}

	/**
	 * The stored parameter wins over the state argument. An Integer is returned as is, and any
	 * other value is cast to String and parsed, so a non-numeric string throws
	 * NumberFormatException. Without either value, defaultValue is returned.
	 */
	protected static Integer getStateValue(Integer state, ParameterValues parameterValues, Integer defaultValue) {
		if (parameterValues != null) {
			Object state2 = parameterValues.getParameter("state");
			if (state2 != null) {
				if (state2 instanceof Integer)
					return (Integer) state2;
				else
					return Integer.parseInt((String) state2);
			}
		}
		return (state != null) ? state : defaultValue;
	}

}
