/*
 * Reports the screen as permanently on and changes nothing: canChangeState is false, getState
 * returns STATE_ON and setState does nothing. displayAvailabilityInfo shows an information dialog
 * with the msg_android_2_2_needed text. Icons come from generateStateData, and the action
 * parameters offer only the off state.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;

public class ScreenToggle7 extends OnOffToggle {

	public static String ID = "SCREEN";

	public ScreenToggle7() {
		super(ID, R.drawable.screen_on, R.string.toggle_screen);
	}

	public void displayAvailabilityInfo(boolean forAction) {
		// The dialog is shown whatever forAction is.
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_2_2_needed, null, null);
	}

	public boolean canChangeState() {
		return false;
	}

	public int getState(ParameterValues params) {		
		return STATE_ON;
	}

	/**
	 * Returns null without acting, whatever newState is.
	 */
	public String setState(boolean newState) {
		return null;
	}

	public StateData getStateData(int state, ParameterValues params) {
		return generateStateData(state, new IconData("screen_on", R.drawable.screen_on), new IconData("screen_off", R.drawable.screen_off));
	}

	public Parameters getActionParameters(ParameterValues params) {
		// The list holds a single option, STATE_OFF, labelled through getOnOffText.
		return new Parameters(new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY, params,
			new ListItem(Integer.toString(STATE_OFF), StringUtil.getOnOffText(context, false).toString())));
	}

}
