/*
 * Stay-awake toggle as a widget slot type, configured by a levels parameter that defaults to
 * LEVELS_PREF_DEFAULT and is passed into Toggles when the toggle is built. A boolean "open_dialog"
 * parameter decides whether getOpenDialogIntent returns an intent to ToggleLevelsActivity,
 * carrying the slot data and vibrate flag, or null. While the desktop is visible it watches the
 * STAY_ON_WHILE_PLUGGED_IN setting.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.menu.ToggleLevelsActivity;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class StayAwakeToggleType extends AbstractToggleType<StateData> {

	public static String ID = "STAY_AWAKE_TOGGLE";
	/**
	 * Default levels string, used as the parameter default and passed to getLevelsParameter as the
	 * fallback.
	 */
	public static String LEVELS_PREF_DEFAULT = "charge never";
	public static StayAwakeToggleType INSTANCE = new StayAwakeToggleType();

	private StayAwakeToggleType() {
		super(ID, R.string.toggle_stay_awake, new IconData("stayawake", R.drawable.stayawake));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addLevelsParameter(parameters, slotData, Parameter.TYPE_MANDATORY, LEVELS_PREF_DEFAULT, R.string.toggle_stayawake_help);
		addOpenDialogParameter(parameters, slotData, true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data) {
		return Toggles.getStayAwakeToggle(context, getLevelsParameter(data, LEVELS_PREF_DEFAULT));
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		Toggle toggle = getToggle(context, widgetId, data);
		return toggle.getStateData(data.getParameterValues());
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		return new RefreshData(true);
	}

	@Override
	public Intent getOpenDialogIntent(Context context, SlotData slotData, boolean vibrate) {
		// Defaults to false, so slots without the parameter get null and no dialog.
		boolean openDialog = slotData.getParameterValues().getBooleanParameter("open_dialog", false);
		if (openDialog) {
			Intent intent = new Intent(context, ToggleLevelsActivity.class);
			// SlotData is stored as an intent extra, so it must be Parcelable or Serializable for
			// putExtra to accept it.
			intent.putExtra(ToggleLevelsActivity.EXTRA_SLOT_DATA, slotData);
			intent.putExtra(ToggleLevelsActivity.EXTRA_VIBRATE, vibrate);
			// setFlags rather than addFlags, so NEW_TASK is the only flag on this new intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		} else
			return null;
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		if (desktopIsVisible) {
			// STAY_ON_WHILE_PLUGGED_IN moved from Settings.System to Settings.Global in API 17, so
			// the observed URI follows the table that holds the value on the running version.
			if (Utils.hasApi(17))
				return new Uri[] { Settings.Global.getUriFor(Settings.Global.STAY_ON_WHILE_PLUGGED_IN) };
			else
				return new Uri[] { Settings.System.getUriFor(Settings.System.STAY_ON_WHILE_PLUGGED_IN) };
		} else
			return null;
	}
}
