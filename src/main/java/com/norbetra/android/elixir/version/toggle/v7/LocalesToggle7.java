/*
 * A display-only tile that shows the current locale as its label. It has no on/off state, cannot
 * change state, is hidden from actions, and its only effect is opening locale settings through
 * getSettings.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

public class LocalesToggle7 extends Toggle {

	public static String ID = "LOCALES";

	public LocalesToggle7() {
		super(ID, R.drawable.locales, R.string.toggle_locales);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		// No state is tracked; the useful information is carried in the label built by
		// getStateData.
		return Toggle.STATE_UNKNOWN;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		// The label is the locale read from the configuration API each time state data is built,
		// so it follows locale changes without stored state.
		return new StateData(state, new IconData("locales", R.drawable.locales), ApiHandler.getConfiguration(context).getConfiguration().getLocale());
	}

	@Override
	public boolean hideFromActions() {
		return true;
	}

	@Override
	public boolean canChangeState() {
		return false;
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		// Returns -1 because the tile has no transitions; there is never a next state to move to.
		return -1;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		return null;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) {
		// Does nothing and reports no error, in line with canChangeState returning false.
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(MyActions.getLocales(context));
	}

}
