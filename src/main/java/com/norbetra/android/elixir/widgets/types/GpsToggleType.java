/*
 * Wraps the GPS toggle as a slot. The toggle comes from Toggles.getGpsToggle and ignores slot
 * parameters, although the parameters are still passed when reading its StateData. While the
 * desktop is visible, the slot observes the secure-settings content URI so that it refreshes when
 * settings change.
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

public class GpsToggleType extends AbstractToggleType<StateData> {

    public static String ID = "GPS_TOGGLE";

    public static GpsToggleType INSTANCE = new GpsToggleType();

    private GpsToggleType() {
	super(ID, R.string.toggle_gps, new IconData("gps_on", R.drawable.gps_on));
    }

    @Override
    public Uri[] getEventUris(boolean desktopIsVisible) {
	// Observes the whole Settings.Secure table, so any secure-setting change triggers a refresh;
	// returns null when the desktop is hidden.
	if (desktopIsVisible)
	    return new Uri[]{Settings.Secure.CONTENT_URI};
	else
	    return null;
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
	return new RefreshData(true);
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
	return Toggles.getGpsToggle(context);
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
	// Requires non-null slotData, because its parameter values are read directly.
	return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
    }

}
