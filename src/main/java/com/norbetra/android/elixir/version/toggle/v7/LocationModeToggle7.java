/*
 * A location-mode tile that never reads or changes any setting. It always shows the location_off
 * icon with an "unknown" label, reports STATE_UNKNOWN for both current and next state, and its
 * availability dialog shows the msg_android_4_4_problem text.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;

public class LocationModeToggle7 extends Toggle {

	public static String ID = "LOCATION_MODE";

	public LocationModeToggle7() {
		super(ID, R.drawable.location_on, R.string.toggle_location_mode);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_4_4_problem, null, null);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		return Toggle.STATE_UNKNOWN;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		// The label comes from R.string.unknown, with the literal "unknown" passed as the fallback
		// text.
		return new StateData(state, new IconData("location_off", R.drawable.location_off), StringUtil.getText(context, R.string.unknown, "unknown"));
	}

	@Override
	public boolean canChangeState() {
		return false;
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		return Toggle.STATE_UNKNOWN;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		return null;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		return null;
	}
}
