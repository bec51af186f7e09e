/*
 * Defines the single slot type for the background-data toggle. While the desktop is visible, both
 * a content observer on the "background_data" secure setting and a broadcast filter on the
 * background-data change action trigger refreshes. Each refresh asks the toggle from Toggles for
 * its StateData, which the inherited rendering code turns into icon and label.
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
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class BackgroundDataToggleType extends AbstractToggleType<StateData> {

	public static String ID = "BACKGROUND_DATA_TOGGLE";
	/**
	 * ID is declared before INSTANCE, so it is already set when the constructor passes it to
	 * super.
	 */
	public static BackgroundDataToggleType INSTANCE = new BackgroundDataToggleType();

	private BackgroundDataToggleType() {
		super(ID, R.string.toggle_background_data, new IconData("background_data_on",
				R.drawable.background_data_on));
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// A change can show up as the "background_data" secure setting or as the
		// BACKGROUND_DATA_SETTING_CHANGED broadcast. Both are covered while the desktop is visible,
		// and null is returned for each while it is hidden.
		if (desktopIsVisible)
			return new Uri[] { Settings.Secure.getUriFor("background_data") };
		return null;
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		if (desktopIsVisible)
			return new IntentFilter("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
		return null;
	}	
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		// widgetId and slotData are ignored, so the toggle returned depends only on the context.
		return Toggles.getBackgroundDataToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// slotData must be non-null, since its parameter values are read without a check.
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

}
