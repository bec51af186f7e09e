package com.norbetra.android.elixir.version.toggle.v18;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.v7.ScreenTimeoutToggle7;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

/**
 * At this level a negative timeout no longer means never (the system raises it to its minimum),
 * so never (state 0) is stored as the largest timeout, Integer.MAX_VALUE ms.
 */
public class ScreenTimeoutToggle18 extends ScreenTimeoutToggle7 {

	public ScreenTimeoutToggle18(String levels) {
		super(levels);
	}

	@Override
	public int getState(ParameterValues params) {
		Long timeout = ApiHandler.getDisplay(context).getScreenOffTimeoutMs();
		if (timeout != null && timeout >= Integer.MAX_VALUE)
			return 0; // never
		return super.getState(params);
	}

	@Override
	public String setState(Integer inputState, ParameterValues params) throws Exception {
		Integer value = getStateValue(inputState, params, null);
		if (value != null && value == 0) {
			ApiHandler.getDisplay(context).setScreenOffTimeout(Integer.MAX_VALUE);
			return null;
		}
		return super.setState(value, null);
	}

}
