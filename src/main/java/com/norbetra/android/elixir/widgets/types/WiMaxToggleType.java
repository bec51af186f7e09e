/*
 * Defines a WiMax toggle slot that shows the state of the WiMax toggle from Toggles. It registers
 * no broadcast filter and adds no parameters of its own, so its refresh comes from the rate
 * settings, with 10 as the default.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class WiMaxToggleType extends AbstractToggleType<StateData> {

	public static String ID = "WIMAX_TOGGLE";
	public static WiMaxToggleType INSTANCE = new WiMaxToggleType();

	private WiMaxToggleType() {
		super(ID, R.string.toggle_wimax, new IconData("wimax_on", R.drawable.wimax_on));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// Default rate, passed to getRefreshRateParam as its fallback and to RefreshData alongside
		// the configured value.
		int refreshRate = 10;
		return new RefreshData(getRefreshRateParam(context, slotData, refreshRate), refreshRate);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getWiMaxToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		Toggle toggle = getToggle(context, widgetId, slotData);
		// State is read fresh from a new toggle lookup on each call, using the slot's parameter
		// values.
		return toggle.getStateData(slotData.getParameterValues());
	}

}
