/*
 * Shows the current CPU governor, given as its index in the list of available governors. The list
 * is fetched once in init. Changing the state needs root. A press always asks for state -1, and
 * setState turns that into an OpenSettingsException, leaving the caller to open the governor
 * settings action. Setting an index writes that governor and refreshes the governor widgets.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.types.CpuGovernorToggleType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.RootUtils;

import java.util.List;

public class CpuGovernorToggle7 extends Toggle {

	public static String ID = "CPU_GOVERNOR";

	/**
	 * Snapshot taken in init, and state values are indexes into it. A governor added later is not
	 * seen until init runs again.
	 */
	protected List<String> governors;

	public CpuGovernorToggle7() {
		super(ID, R.drawable.cpu_governor, R.string.toggle_cpu_governor);
	}

	@Override
	public Toggle init(Context context) {
		// The list is loaded before super.init, and that loading call gets the context passed in,
		// not a field.
		this.governors = ApiHandler.getCpu(context).getCpuGovernors();
		return super.init(context);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_root_needed, null, null);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		String currentGovernor = ApiHandler.getCpu(context).getCpuGovernor();
		// Gives -1 when the current governor is not in the list.
		return governors.indexOf(currentGovernor);
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		// Always -1, so a press asks setState for settings, never for a new governor.
		return -1;
	}

	@Override
	public boolean canChangeState() {
		return RootUtils.isRooted();
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		IconData icon = new IconData("cpu_governor", R.drawable.cpu_governor);
		// -1 or an index past the end of the list shows the "unknown" text instead of failing.
		String governorText = state == -1 || state >= governors.size() ? context.getString(R.string.unknown) : governors.get(state);
		return new StateData(state, icon, governorText);
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		return null;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		Integer toState = getStateValue(state, parameterValues, null);
		if (toState != null) {
			// -1 is the press case: the exception tells the caller to open settings. Any other
			// value must be a valid index, since governors.get throws on an index outside the
			// list.
			if (toState == -1)
				throw new OpenSettingsException();
			ApiHandler.getCpu(context).setCpuGovernor(governors.get(toState));
			WidgetBroadcastReceiver.refreshWidgetsForTypes(CpuGovernorToggleType.INSTANCE);
		}
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(MyActions.getCpuGovernors(context));
	}

}
