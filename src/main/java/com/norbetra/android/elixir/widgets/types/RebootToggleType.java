/*
 * Defines the reboot toggle slot as one shared instance. Its state comes from the toggle returned
 * by Toggles.getRebootToggle, read with the slot's parameter values.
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

public class RebootToggleType extends AbstractToggleType<StateData> {

	public static String ID = "REBOOT_TOGGLE";
	public static RebootToggleType INSTANCE = new RebootToggleType();

	private RebootToggleType() {
		super(ID, R.string.toggle_reboot, new IconData("reboot", R.drawable.reboot));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// Uses the no-argument RefreshData, unlike toggles here that pass true, and overrides no
		// event filter, so it relies on the inherited getEventIntentFilter.
		return new RefreshData();
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getRebootToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// slotData is dereferenced, so it must be non-null here.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

}
