/*
 * Slot type for the screen-off timeout toggle, driven by a list of levels that the user sets. The
 * levels string, which defaults to LEVELS_PREF_DEFAULT, is passed as is to
 * Toggles.getScreenTimeoutToggle and also serves as the cache key, so each different list gives a
 * different key. When open_dialog is set, a tap opens ToggleLevelsActivity with the slot data.
 * Changes to the system screen-off timeout setting trigger updates.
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

public class ScreenTimeoutToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SCREEN_TIMEOUT_TOGGLE";
	public static ScreenTimeoutToggleType INSTANCE = new ScreenTimeoutToggleType();

	/**
	 * The default levels form one space-separated string. addParameters, getToggle and getKey all
	 * use it, so they agree when a slot stores no levels.
	 */
	public static String LEVELS_PREF_DEFAULT = "15 60 600 0";

	private ScreenTimeoutToggleType() {
		super(ID, R.string.toggle_screen_timeout, new IconData("screentimeout", R.drawable.screentimeout));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// The levels are mandatory and use the timeout help text. The open-dialog option defaults
		// to false.
		addLevelsParameter(parameters, slotData, Parameter.TYPE_MANDATORY, LEVELS_PREF_DEFAULT,
				R.string.toggle_screentimeout_help);
		addOpenDialogParameter(parameters, slotData, false);
	}

	@Override
	public Intent getOpenDialogIntent(Context context, SlotData slotData, boolean vibrate) {
		if (slotData.getParameterValues().getBooleanParameter("open_dialog", false)) {
			Intent intent = new Intent(context, ToggleLevelsActivity.class);
			// The dialog gets the whole slotData and the vibrate flag, so it can apply the
			// same levels.
			intent.putExtra(ToggleLevelsActivity.EXTRA_SLOT_DATA, slotData);
			intent.putExtra(ToggleLevelsActivity.EXTRA_VIBRATE, vibrate);
			// Android requires NEW_TASK when an activity is started from a context that is not an
			// Activity, such as a widget's context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}
		return null;
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// When desktopIsVisible is set, the system screen-off timeout setting is observed. Otherwise
		// this returns null.
		if (desktopIsVisible)
			return new Uri[] { Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT) };
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// The levels string is passed as is. Any parsing happens in the toggle.
		return Toggles.getScreenTimeoutToggle(context, getLevelsParameter(slotData, LEVELS_PREF_DEFAULT));
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		// With the default levels, the key is "15 60 600 0".
		return getLevelsParameter(slotData, LEVELS_PREF_DEFAULT);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// Builds a new toggle from the current levels on each call and reads its state with the
		// slot's parameter values.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}
}
