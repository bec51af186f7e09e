/*
 * Defines a widget toggle slot for the CPU governor that hands all state work to the toggle
 * returned by Toggles.getCpuGovernorToggle. Its value is the StateData that toggle builds from the
 * slot's parameter values, and it refreshes on a rate parameter that defaults to 60.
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

public class CpuGovernorToggleType extends AbstractToggleType<StateData> {

	public static String ID = "CPU_GOVERNOR_TOGGLE";
	public static CpuGovernorToggleType INSTANCE = new CpuGovernorToggleType();

	private CpuGovernorToggleType() {
		super(ID, R.string.toggle_cpu_governor, new IconData("cpu_governor",
				R.drawable.cpu_governor));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		// 60 is both the default for the rate parameter and the second RefreshData argument.
		return new RefreshData(getRefreshRateParam(context, data, 60), 60);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data) {
		return Toggles.getCpuGovernorToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		// Gets the toggle again through getToggle on each call instead of keeping a reference to
		// it.
		return getToggle(context, widgetId, data).getStateData(data.getParameterValues());
	}

}
