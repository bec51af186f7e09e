/*
 * Slot type for a screen filter toggle that needs the separate Elixir package. The slot's color
 * and button-brightness parameters are read through ScreenFilterToggle7 and passed to the toggle
 * that Toggles.getScreenFilterToggle builds. The color alone also forms the cache key. The
 * inherited SlotValue is built first, and then its label is replaced by the user's label
 * parameter. A tap can open ScreenFilterActivity, and the filter's CHANGED broadcast triggers
 * updates.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.screenfilter.ScreenFilterActivity;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ScreenFilterToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;

public class ScreenFilterToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SCREEN_FILTER_TOGGLE";
	public static ScreenFilterToggleType INSTANCE = new ScreenFilterToggleType();

	private ScreenFilterToggleType() {
		super(ID, R.string.toggle_screen_filter, new IconData("screen_filter_on", R.drawable.screen_filter_on));
	}

	@Override
	public boolean isAvailable(Context context) {
		// Availability is delegated to PackageUtil.hasVersion, with EXIST.ALL, 47 and the Elixir
		// package name. When it returns false, displayAvailabilityInfo explains why.
		return PackageUtil.hasVersion(context, PackageUtil.EXIST.ALL, 47, PackageUtil.PACKAGE_ELIXIR);
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		// The "update needed" message is shown when the Elixir package exists but fails the
		// availability check. The "needed" message is shown when the package is absent. Both
		// dialogs point at the same package.
		if (PackageUtil.isElixirExists(context))
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_elixir_update_needed,
					PackageUtil.PACKAGE_ELIXIR);
		else
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_elixir_needed,
					PackageUtil.PACKAGE_ELIXIR);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// When desktopIsVisible is set, this listens for the screen filter's own CHANGED broadcast.
		// Otherwise it returns null.
		if (desktopIsVisible)
			return new IntentFilter("com.norbetra.android.elixir.screenfilter.CHANGED");
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// The color parameter starts from the slot's current color through getColor. Alpha editing
		// is enabled, with 200 passed to setMaxAlpha.
		parameters.addParameter(new ColorParameter("color", R.string.param_screenfilter_color, Parameter.TYPE_MANDATORY,
				slotData, getColor(slotData)).setEnableAlpha(true).setMaxAlpha(200));
		// The brightness choices are stored as "1", "0" or "-1" for on, off and default.
		// getButtonBrightness turns the stored value into a float through ScreenFilterToggle7.
		parameters.addParameter(new ListParameter("buttonBrightness", R.string.param_screenfilter_buttonbrightness,
				Parameter.TYPE_OPTIONAL, slotData, new ListItem("1", context.getString(R.string.boolean_on)),
				new ListItem("0", context.getString(R.string.boolean_off)), new ListItem("-1", context
						.getString(R.string.default_string))));
		addOpenDialogParameter(parameters, slotData, false);
		addLabelParameter(parameters, slotData);
	}

	@Override
	public Intent getOpenDialogIntent(Context context, SlotData slotData, boolean vibrate) {
		if (slotData.getParameterValues().getBooleanParameter("open_dialog", false)) {
			Intent intent = new Intent(context, ScreenFilterActivity.class);
			// Android requires NEW_TASK when an activity is started from a context that is not an
			// Activity, such as a widget's context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}
		return null;
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getScreenFilterToggle(context, getColor(slotData), getButtonBrightness(slotData));
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		// Only the color forms the key, so changing buttonBrightness does not change it.
		return Integer.toString(getColor(slotData));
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

		// The superclass builds the standard toggle value first. The user's label then overrides
		// it, falling back to the inherited label, and content copies that label as a String.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, stateData, widgetId, slot);

		slotValue.label = getLabelParameter(parameterValues, slotValue.label);
		slotValue.content = slotValue.label.toString();

		return slotValue;
	}

	/**
	 * A null slotData passes null parameter values, which leaves the default to
	 * ScreenFilterToggle7.
	 */
	public static int getColor(SlotData slotData) {
		return ScreenFilterToggle7.getColor(slotData != null ? slotData.getParameterValues() : null);
	}

	public static float getButtonBrightness(SlotData slotData) {
		return ScreenFilterToggle7.getButtonBrightness(slotData != null ? slotData.getParameterValues() : null);
	}

}
