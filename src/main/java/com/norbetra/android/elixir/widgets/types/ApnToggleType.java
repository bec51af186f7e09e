/*
 * Defines the single slot type for the mobile-data APN toggle. While the desktop is visible,
 * refreshes are driven both by a content observer on the "mobile_data" secure setting and by a
 * broadcast filter for ApnToggle7.ACTION. The listener form of getValue asks the toggle from
 * Toggles for its StateData, which the inherited rendering code turns into icon and label.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ApnToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class ApnToggleType extends AbstractToggleType<StateData> {

	public static String ID = "APN_TOGGLE";
	/**
	 * ID is declared first so that it is already set when the constructor hands it to super.
	 */
	public static ApnToggleType INSTANCE = new ApnToggleType();

	private ApnToggleType() {
		super(ID, R.string.toggle_apn, new IconData("apn_on", R.drawable.apn_on));
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// The state can change through the "mobile_data" secure setting or through the
		// ApnToggle7.ACTION broadcast, so while the desktop is visible both are listened to. Otherwise
		// null is returned.
		if (desktopIsVisible)
			return new Uri[] { Settings.Secure.getUriFor("mobile_data") };
		return null;
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		if (desktopIsVisible)
			return new IntentFilter(ApnToggle7.ACTION);
		return null;
	}	
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// slotData is dereferenced without a check, so callers must pass a non-null slot.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// widgetId and slotData are ignored, so the toggle returned depends only on the context.
		return Toggles.getApnToggle(context);
	}

}
