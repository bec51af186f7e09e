/*
 * Base for stateless toggles that perform a single press action. Their state and next state are
 * always unknown, and any setState request simply calls press.
 */
package com.norbetra.android.elixir.version.toggle;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

public abstract class PressToggle extends Toggle {

	protected PressToggle(String id, int imageRes, int nameRes) {
		super(id, imageRes, nameRes);
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		return STATE_UNKNOWN;
	}

	public abstract String press() throws Exception;

	@Override
	public int getState(ParameterValues parameterValues) {
		return STATE_UNKNOWN;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		// Both the requested state and the parameters are ignored.
		return press();
	}

	protected StateData generateStateData(IconData image, CharSequence text) {
		return new StateData(STATE_UNKNOWN, image, text);
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		// The same turning-off text is used whatever state is passed.
		return context.getText(R.string.toggle_turning_off);
	}

}
