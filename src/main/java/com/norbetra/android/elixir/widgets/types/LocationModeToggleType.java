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

/**
 * Location mode toggle slot, refreshed through an observer on Settings.Secure like GpsToggleType.
 */
public class LocationModeToggleType extends AbstractToggleType<StateData> {

	public static String ID = "LOCATION_MODE_TOGGLE";

	public static LocationModeToggleType INSTANCE = new LocationModeToggleType();

	private LocationModeToggleType() {
		super(ID, R.string.toggle_location_mode, new IconData("location_on", R.drawable.location_on));
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		if (desktopIsVisible)
			return new Uri[] { Settings.Secure.CONTENT_URI };
		return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getLocationModeToggle(context);
	}

}
