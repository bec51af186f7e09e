/*
 * Reports and switches WiMAX through a system service reached by reflection, and is offered only
 * when telephony is available and the base toggle also allows it. getWiMaxManager probes candidate
 * WiMaxManager instances once and caches the first usable one in static fields shared by all
 * instances. getState, canChangeState and setState all go through that cached manager.
 * WiMaxManager resolves the service's get and set methods by name and maps the service's integer
 * codes onto the toggle's state constants.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.util.Log;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;

import java.lang.reflect.Method;

public class WiMaxToggle7 extends OnOffToggle {

	public static String ID = "WIMAX";

	public WiMaxToggle7() {
		super(ID, R.drawable.wimax_on, R.string.toggle_wimax);
	}

	public boolean isAvailable(boolean forAction) {
		return (ApiHandler.getTelephony(context).isAvailable() && super.isAvailable(forAction));
	}

	public void displayAvailabilityInfo(boolean forAction) {
		// The missing-telephony message takes priority; otherwise the general WiMAX availability
		// note is shown.
		if (!ApiHandler.getTelephony(context).isAvailable())
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_telephony_needed, null, null);
		else
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.toggle_wimax_availability, null, null);
	}

	public int getState(ParameterValues parameterValues) {
		WiMaxManager wiMaxManager = getWiMaxManager();
		if (wiMaxManager == null)
			return STATE_UNKNOWN;
		else
			return wiMaxManager.getState(parameterValues);
	}

	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("wimax_on", R.drawable.wimax_on), new IconData("wimax_off",
				R.drawable.wimax_off), new IconData("wimax_off", R.drawable.wimax_off));
	}

	public boolean canChangeState() {
		// False when no candidate manager had its service and both methods resolved.
		return getWiMaxManager() != null;
	}

	public String setState(boolean on) {
		getWiMaxManager().setState(on);
		return null;
	}

	/**
	 * Static, so the probe result is shared by every instance; it stays null when no candidate is
	 * usable.
	 */
	protected static WiMaxManager wiMaxManager;
	/**
	 * Set after the first probe whether or not a manager was found, so a failed probe is not
	 * repeated.
	 */
	protected static boolean wiMaxManagerChecked;

	protected WiMaxManager getWiMaxManager() {
		if (wiMaxManagerChecked)
			return wiMaxManager;
		// Array order is preference order, and the first available manager is kept.
		WiMaxManager[] wiMaxManagers = new WiMaxManager[] { WiMaxManager.getManagerForEvo(context) };
		for (WiMaxManager wiMaxManager : wiMaxManagers) {
			if (wiMaxManager.isAvailable()) {
				WiMaxToggle7.wiMaxManager = wiMaxManager;
				break;
			}
		}
		wiMaxManagerChecked = true;
		// This returns the static field, since the loop variable is out of scope here.
		return wiMaxManager;
	}

	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getRadioInfo());
	}

	public static class WiMaxManager {
		protected Object service;
		protected Method getStateMethod;
		protected Method setStateMethod;
		protected int stateEnabled;
		protected int stateDisabled;
		protected int stateEnabling;
		protected int stateDisabling;

		public WiMaxManager(Context context, String name, String methodGetState, String methodSetState,
				int stateEnabled, int stateDisabled, int stateEnabling, int stateDisabling) {
			// If the service lookup or either getMethod fails, the exception is only logged and
			// isAvailable then reports false.
			try {
				this.service = context.getSystemService(name);
				if (this.service != null) {
					getStateMethod = this.service.getClass().getMethod(methodGetState);
					setStateMethod = this.service.getClass().getMethod(methodSetState, new Class[] { boolean.class });
				}

				this.stateEnabled = stateEnabled;
				this.stateDisabled = stateDisabled;
				this.stateEnabling = stateEnabling;
				this.stateDisabling = stateDisabling;
			} catch (Exception e) {
				Log.i("Elixir", e.getMessage(), e);
			}
		}

		public boolean isAvailable() {
			return (service != null && getStateMethod != null && setStateMethod != null);
		}

		public int getState(ParameterValues parameterValues) {
			try {
				if (getStateMethod != null) {
					// The getter must return an Integer; a null or other type throws, is logged
					// and yields unknown.
					int state = (Integer) getStateMethod.invoke(service);
					// maps the service state to the toggle's off / on / turning on / turning off states
					if (state == stateDisabled)
						return STATE_OFF;
					if (state == stateEnabled)
						return STATE_ON;
					if (state == stateDisabling)
						return STATE_TURNING_OFF;
					if (state == stateEnabling)
						return STATE_TURNING_ON;
				}
			} catch (Exception e) {
				Log.e("Elixir", e.getMessage(), e);
			}

			// Reached when no getter was resolved, the code matched none of the four stored
			// constants, or the call failed.
			return Toggle.STATE_UNKNOWN;
		}

		public void setState(boolean on) {
			try {
				// Without a resolved setter this is a silent no-op; invocation errors are logged,
				// not rethrown.
				if (setStateMethod != null)
					setStateMethod.invoke(service, new Object[] { on });
			} catch (Exception e) {
				Log.e("Elixir", e.getMessage(), e);
			}
		}

		public static WiMaxManager getManagerForEvo(Context context) {
			// Codes map as 3 enabled, 1 disabled, 2 enabling and 0 disabling, so a service
			// reporting 2 shows as STATE_TURNING_ON.
			return new WiMaxManager(context, "wimax", "getWimaxState", "setWimaxEnabled", 3, 1, 2, 0);
		}

		public static enum STATE {
			ON, OFF, TURNING_ON, TURNING_OFF, UNKNOWN
		}
	}
}
