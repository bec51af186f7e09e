/*
 * Shows an auto-brightness toggle that always reads off and never changes anything, since
 * canChangeState is false and setState does nothing. Its availability info is a dialog with the
 * msg_android_2_2_needed text, and its settings link opens the display settings from ApiHandler.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;

public class AutoBrightnessToggle7 extends OnOffToggle {

	public static String ID = "AUTO-BRIGHTNESS";

	public AutoBrightnessToggle7() {
		super(ID, R.drawable.autobrightness_on, R.string.toggle_autobrightness);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Shows this dialog whatever forAction is, without checking any condition.
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_2_2_needed, null, null);
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("autobrightness_on", R.drawable.autobrightness_on), new IconData("autobrightness_off", R.drawable.autobrightness_off));
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDisplaySettings());
	}
	
	@Override
	public boolean canChangeState() {
		// Always false, so callers that check it should never reach setState.
		return false;
	}
	
	@Override
	public int getState(ParameterValues parameterValues) {
		// A fixed value, not read from any system setting.
		return STATE_OFF;
	}
	
	@Override
	public String setState(boolean state) {
		// Writes nothing and returns null, the same result the working toggles return after a
		// change.
		return null;
	}
	
}
