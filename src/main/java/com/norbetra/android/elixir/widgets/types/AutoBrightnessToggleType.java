/*
 * Defines the single slot type for the automatic-brightness toggle. While the desktop is visible,
 * content observers on the brightness level and brightness mode settings trigger refreshes. Each
 * refresh asks the toggle from Toggles for its StateData, which the inherited rendering code shows
 * as icon and label.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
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

public class AutoBrightnessToggleType extends AbstractToggleType<StateData> {

	public static String ID = "AUTO_BRIGHTNESS_TOGGLE";
	/**
	 * ID is declared before INSTANCE, so it is already set when the constructor passes it to
	 * super.
	 */
	public static AutoBrightnessToggleType INSTANCE = new AutoBrightnessToggleType();

	private AutoBrightnessToggleType() {
		super(ID, R.string.toggle_autobrightness, new IconData("autobrightness_on",
				R.drawable.autobrightness_on));
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// Both the brightness level and the brightness mode settings are watched, so a change to
		// either refreshes the slot. While the desktop is hidden this returns null.
		if (desktopIsVisible)
			return new Uri[] { Settings.System.getUriFor("screen_brightness"),
					Settings.System.getUriFor("screen_brightness_mode") };
		return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// slotData must be non-null, since its parameter values are read without a check.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// widgetId and slotData are ignored, so the toggle returned depends only on the context.
		return Toggles.getAutoBrightnessToggle(context);
	}

}
