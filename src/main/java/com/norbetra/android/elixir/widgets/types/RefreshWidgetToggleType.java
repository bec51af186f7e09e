/*
 * Defines a toggle slot whose toggle, from Toggles.getRefreshWidgetToggle, is tied either to this
 * widget or, with a null widget id, to no single widget. The every_widget flag chooses between the
 * two, and a label parameter lets the slot show its own text. The rendering getValue takes the
 * base toggle SlotValue and overwrites its label and content with that label.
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
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class RefreshWidgetToggleType extends AbstractToggleType<StateData> {

	public static String ID = "REFRESH_WIDGET_TOGGLE";
	public static RefreshWidgetToggleType INSTANCE = new RefreshWidgetToggleType();

	private RefreshWidgetToggleType() {
		super(ID, R.string.toggle_refresh_widget, new IconData("refresh_widget", R.drawable.refresh_widget));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// Mandatory flag that defaults to false and is read back in getToggle.
		parameters.addParameter(new BooleanParameter("every_widget", R.string.param_every_widget, Parameter.TYPE_MANDATORY, slotData, false));
		addLabelParameter(parameters, slotData);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData();
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		Boolean everyWidget = null;
		// Without slot data the flag counts as true; with slot data, an unset flag counts as
		// false.
		if (slotData != null)
			everyWidget = slotData.getParameterValues().getBooleanParameter("every_widget", false);
		else
			everyWidget = true;
		// A true flag clears widgetId, so the toggle is created with a null id.
		if (everyWidget)
			widgetId = null;
		return Toggles.getRefreshWidgetToggle(context, widgetId);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// slotData is dereferenced here, so it must be non-null.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object deviceData, WidgetId widgetId, int slotId) {
		StateData stateData = (StateData) deviceData;
		// The state label from the device stage is passed together with the parameter values. The
		// returned label must be non-null, because toString is called on it below.
		CharSequence label = getLabelParameter(slotData.getParameterValues(), stateData.label);
		// Only the label and content of the base result are replaced afterwards; its other fields
		// stay as built.
		SlotValue result = super.getValue(context, widgetSettings, slotData, deviceData, widgetId, slotId);
		result.label = label;
		result.content = label.toString();
		return result;
	}

}
