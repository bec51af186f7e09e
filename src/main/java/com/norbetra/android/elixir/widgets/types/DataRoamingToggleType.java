/*
 * Defines a widget toggle slot for data roaming whose state comes from the toggle returned by
 * Toggles.getDataRoamingToggle. Unlike the other slot types here, it reads no refresh-rate
 * parameter. Instead getEventUris lists the secure data-roaming setting to watch, and
 * getRefreshRate returns a RefreshData built only from a boolean flag.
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

public class DataRoamingToggleType extends AbstractToggleType<StateData> {

	public static String ID = "DATA_ROAMING_TOGGLE";
	public static DataRoamingToggleType INSTANCE = new DataRoamingToggleType();

	private DataRoamingToggleType() {
		super(ID, R.string.toggle_data_roaming, new IconData("data_roaming_on",
				R.drawable.data_roaming_on));
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// This watches the secure DATA_ROAMING setting only when desktopIsVisible is true. Otherwise
		// it returns null and no URIs are watched.
		if (desktopIsVisible)
			return new Uri[] { Settings.Secure.getUriFor(Settings.Secure.DATA_ROAMING) };
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		// Takes no interval and no rate parameter, only the boolean flag; the slot is paired with
		// the setting URI from getEventUris.
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data) {
		return Toggles.getDataRoamingToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		// Gets the toggle through getToggle on each call and lets it build StateData from the
		// slot's parameter values.
		return getToggle(context, widgetId, data).getStateData(data.getParameterValues());
	}

}
