/*
 * Defines a Wi-Fi hotspot toggle slot that shows the state of the access-point toggle from
 * Toggles. While the desktop is visible, it redraws when the hotspot state broadcast arrives. The
 * slot parameters play no part in choosing the toggle, only in reading its state.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class WifiApToggleType extends AbstractToggleType<StateData> {

	public static String ID = "WIFI_AP_TOGGLE";

	public static WifiApToggleType INSTANCE = new WifiApToggleType();

	private WifiApToggleType() {
		super(ID, R.string.toggle_wifi_ap, new IconData("wifi_ap_on", R.drawable.wifi_ap_on));
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// The action name is given as a literal string rather than a WifiManager constant; null is
		// returned when the desktop is hidden.
		if (desktopIsVisible)
			return new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// Slot data is ignored, so every slot of this type resolves to the same toggle kind.
		return Toggles.getWifiApToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		Toggle toggle = getToggle(context, widgetId, slotData);
		// Toggle state comes from the slot's parameter values at call time.
		return toggle.getStateData(slotData.getParameterValues());
	}

}
