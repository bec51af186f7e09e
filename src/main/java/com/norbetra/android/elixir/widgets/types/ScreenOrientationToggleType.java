/*
 * Slot type for the screen orientation toggle, which also needs the Elixir package. An optional
 * "value" parameter, chosen from ScreenOrientationToggle7.getItems, selects an orientation int,
 * with ScreenOrientationToggle7.OPEN_DIALOG as the fallback. That int both configures the toggle
 * from Toggles.getScreenOrientationToggle and forms the cache key. The displayed label is the
 * user's label parameter over the inherited one, and the orientation CHANGED broadcast triggers
 * updates.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ScreenOrientationToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;

public class ScreenOrientationToggleType extends AbstractToggleType<StateData> {
	public static String ID = "SCREEN_ORIENTATION_TOGGLE";
	public static ScreenOrientationToggleType INSTANCE = new ScreenOrientationToggleType();

	private ScreenOrientationToggleType() {
		super(ID, R.string.toggle_screen_orientation, new IconData("screen_orientation_on",
				R.drawable.screen_orientation_on));
	}

	@Override
	public boolean isAvailable(Context context) {
		// Availability is delegated to PackageUtil.hasVersion, with EXIST.ALL, 62 and the Elixir
		// package name.
		return PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 62, PackageUtil.PACKAGE_ELIXIR);
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		// The "update needed" message is shown when the package exists but fails the check. The
		// "needed" message is shown when the package is absent.
		if (PackageUtil.isElixirExists(context))
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_elixir_update_needed,
					PackageUtil.PACKAGE_ELIXIR);
		else
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_elixir_needed,
					PackageUtil.PACKAGE_ELIXIR);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// When desktopIsVisible is set, this listens for the orientation CHANGED broadcast. Otherwise
		// it returns null.
		if (desktopIsVisible)
			return new IntentFilter("com.norbetra.android.elixir.screenorientation.CHANGED");
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// Because this parameter is optional, an unset slot resolves to OPEN_DIALOG through the
		// static getValue(SlotData).
		parameters.addParameter(new ListParameter("value", R.string.param_screenorientation_orientation,
				Parameter.TYPE_OPTIONAL, slotData, ScreenOrientationToggle7.getItems(context)));
		addLabelParameter(parameters, slotData);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// This calls the one-argument static getValue, which returns the orientation int. It is
		// not the four-argument overload that returns StateData.
		return Toggles.getScreenOrientationToggle(context, getValue(slotData));
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		// The key is the decimal string of the resolved orientation int, so slots with the same
		// orientation share a key.
		return Integer.toString(getValue(slotData));
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object computed,
			WidgetId widgetId, int slot) {
		StateData stateData = (StateData) computed;

		ParameterValues parameterValues = slotData.getParameterValues();

		// The inherited SlotValue is built first. The label parameter then replaces its label,
		// falling back to the inherited one, and content copies it.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, stateData, widgetId, slot);

		slotValue.label = getLabelParameter(parameterValues, slotValue.label);
		slotValue.content = slotValue.label.toString();

		return slotValue;
	}

	/**
	 * Passes null parameter values when slotData is null, with OPEN_DIALOG as the fallback given
	 * to ScreenOrientationToggle7.
	 */
	public static int getValue(SlotData slotData) {
		return ScreenOrientationToggle7.getValue(slotData != null ? slotData.getParameterValues() : null,
				ScreenOrientationToggle7.OPEN_DIALOG);
	}

}
