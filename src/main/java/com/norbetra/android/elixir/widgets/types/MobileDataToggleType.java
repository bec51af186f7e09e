/*
 * Widget slot that toggles mobile data and shows its current state. It watches the secure
 * "mobile_data" setting while the desktop is visible and also requests a refresh. Both getValue
 * and getToggle go to the same mobile data toggle, whose state is read using the slot's parameter
 * values.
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

public class MobileDataToggleType extends AbstractToggleType<StateData> {

	public static String ID = "MOBILE_DATA_TOGGLE";

	public static MobileDataToggleType INSTANCE = new MobileDataToggleType();

	private MobileDataToggleType() {
		super(ID, R.string.toggle_mobile_data, new IconData("mobile_data_on",
				R.drawable.mobile_data_on));
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// The setting is observed only while the desktop is visible; null turns observation off.
		if (desktopIsVisible)
			return new Uri[] { Settings.Secure.getUriFor("mobile_data") };
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId,
			SlotData slotData, Object listener) {
		// getToggle is reused so that the state read here and the toggle handed to the base class
		// come from the same source.
		Toggle toggle = getToggle(context, widgetId, slotData);
		return toggle.getStateData(slotData.getParameterValues());
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId,
			SlotData slotData) {
		return Toggles.getMobileDataToggle(context);
	}

}
