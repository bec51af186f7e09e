/*
 * Defines the screen brightness toggle slot, which cycles through a user-configurable list of
 * levels. The levels string is read in three places with LEVELS_PREF_DEFAULT as the fallback. It
 * is used to build the toggle, to form the slot key, and as an extra for BrightnessActivity when
 * open_dialog is set. While the desktop is visible, the type watches the system brightness and
 * brightness-mode settings.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.brightness.BrightnessActivity;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class BrightnessToggleType extends AbstractToggleType<StateData> {

	public static String ID = "BRIGHTNESS_TOGGLE";

	public static BrightnessToggleType INSTANCE = new BrightnessToggleType();
	
	/**
	 * Space-separated levels, here the word auto followed by 25, 50, 75 and 100. The addParameters
	 * call makes the levels parameter mandatory with this default.
	 */
	public static String LEVELS_PREF_DEFAULT = "auto 25 50 75 100";
	
	private BrightnessToggleType() {
		super(ID, R.string.toggle_brightness, new IconData("brightness", R.drawable.brightness));
	}

	@Override
	protected void addParameters(Context context, Parameters parameterList, SlotData slotData) {
		addLevelsParameter(parameterList, slotData, Parameter.TYPE_MANDATORY, LEVELS_PREF_DEFAULT, null);
		addOpenDialogParameter(parameterList, slotData, false);
	}
	
	public Intent getOpenDialogIntent(Context context, SlotData slotData,
			boolean vibrate) {
		ParameterValues parameters = slotData.getParameterValues();
		boolean dialog = parameters.getBooleanParameter("open_dialog", false);
		
		if (dialog) {
			Intent result = new Intent(context, BrightnessActivity.class);
			// The activity gets the same levels string the toggle uses. A slot with no stored
			// levels sends the default list.
			result.putExtra(BrightnessActivity.EXTRA_LEVELS, parameters.getStringParameter("levels", LEVELS_PREF_DEFAULT));
			result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return result;
		}
		return null;
	}
	
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// Watches both the brightness value and the auto/manual mode, so changing either refreshes
		// the slot. Returns null while hidden.
		if (desktopIsVisible) { 
			return new Uri[] {
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE)
			};
		} else	
			return null;
	}
	
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// The toggle is built from this slot's levels, so two slots with different lists cycle
		// differently.
		return Toggles.getBrightnessToggle(context, getLevelsParameter(slotData, LEVELS_PREF_DEFAULT));
	}

	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slotNumber) {
		// The key is the levels string itself. For example, a slot with the default list and one
		// with "auto 50 100" get different keys.
		return getLevelsParameter(slotData, LEVELS_PREF_DEFAULT);
	}

	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		Toggle toggle = getToggle(context, widgetId, slotData);
		return toggle.getStateData(slotData.getParameterValues());
	}

	
}
