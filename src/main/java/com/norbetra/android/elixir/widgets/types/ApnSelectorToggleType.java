/*
 * Defines the single slot type for a toggle that switches to a chosen APN. The optional "state"
 * parameter holds the chosen APN id. getToggle resolves that id through ApnSelectorToggle7 and
 * asks Toggles for the matching toggle, and the listener form of getValue reads the toggle's
 * StateData. The rendering getValue starts from the base class's icon and label. It lets the
 * slot's own image and label parameters replace them only when an APN is set.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.net.Uri;

import com.norbetra.android.elixir.apn.ApnData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ApnSelectorToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class ApnSelectorToggleType extends AbstractToggleType<StateData> {

	public static String ID = "APN_SELECTOR_TOGGLE";
	/**
	 * Static fields initialise in textual order, so ID is already set when this constructor passes
	 * it to super; the private constructor leaves this as the only instance.
	 */
	public static ApnSelectorToggleType INSTANCE = new ApnSelectorToggleType();

	private ApnSelectorToggleType() {
		super(ID, R.string.toggle_apn_selector, new IconData("apn_selector",
				R.drawable.apn_selector));
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		if (desktopIsVisible) {
			// Only while the desktop is visible is the preferred-APN URI watched. Otherwise the
			// result is null and no observer is added.
			return new Uri[] { ApnSelectorToggle7.PREFERRED_APN_URI };
		}
		return null;
	}
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// The APN list is offered only when Utils.hasApi(17) is false. On later API levels the
		// slot gets just the image and label parameters, so no APN can be picked here.
		if (!Utils.hasApi(17)) {
			ListParameter apnParam = new ListParameter("state",
					R.string.param_apn, Parameter.TYPE_OPTIONAL, slotData);
			for (ApnData apn : ApnSelectorToggle7.getApnData(context))
				apnParam.addOption(new ListItem(Long.toString(apn.id), apn.apn));
			parameters.addParameter(apnParam);
		}
		addImageParameter(parameters);
		addLabelParameter(parameters, slotData);
	}	

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId,	int cell) {
		ParameterValues parameterValues = slotData.getParameterValues();
		// The key is the stored APN id, with "value" passed as the fallback for when no state is
		// stored.
		return parameterValues.getStringParameter("state", "value");
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// Unlike getToggle, this dereferences slotData directly, so it must not be null here.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings settings,
			SlotData slotData, Object value, WidgetId widgetId, int cell) {
		// The value is expected to be the StateData built by the listener form of getValue.
		StateData stateData = (StateData) value;
		ParameterValues parameterValues = slotData.getParameterValues();

		// Icon & Label
		SlotValue slotValue = super.getValue(context, settings, slotData, stateData, widgetId, cell);

		// Specify apn
		String state = parameterValues.getStringParameter("state", null);
		// With no APN chosen the base class's icon and label stand unchanged. Otherwise the image
		// parameter is placed ahead of the toggle's icon for coalesce, and the label parameter is
		// given the current label as its fallback.
		if (Utils.notEmpty(state)) {
			IconData[] icons = new IconData[] { getImageParameter(context, widgetId, parameterValues), slotValue.icon };
			slotValue.icon = Utils.coalesce(icons);
			slotValue.label = getLabelParameter(parameterValues, slotValue.label);
		}

		return slotValue;
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// apnId stays null when slotData is null, when no state is stored, or when the lookup
		// finds no APN. In each of these cases null is passed to Toggles.getApnSelectorToggle.
		String apnId = null;
		
		if (slotData != null) {
			String state = slotData.getParameterValues().getStringParameter("state", null);
			if (Utils.notEmpty(state)) {
				// The stored state is an id string; an id with no matching APN returns null, and
				// the toggle is then built without an id.
				ApnData apnData = ApnSelectorToggle7.getApnData(context, state);
				if (apnData != null)
					apnId = Long.toString(apnData.id);
			}
		}
		
		return Toggles.getApnSelectorToggle(context, apnId);
	}

}
