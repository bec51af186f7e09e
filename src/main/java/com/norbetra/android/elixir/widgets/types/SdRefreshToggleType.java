/*
 * Widget slot type for the media-scanner toggle. It fetches the toggle from Toggles, reads its
 * state with the slot's parameter values, and hands the StateData to the inherited toggle
 * rendering. While the desktop is visible it listens for scanner start and finish broadcasts, so
 * the slot can follow both ends of a scan.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class SdRefreshToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SD_REFRESH_TOGGLE";
	public static SdRefreshToggleType INSTANCE = new SdRefreshToggleType();

	private SdRefreshToggleType() {
		super(ID, R.string.toggle_sdrefresh, new IconData("sd_refresh_on", R.drawable.sd_refresh_on));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data) {
		return Toggles.getSdRefreshToggle(context);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// Returning null while hidden leaves no filter registered. The "file" scheme is needed
		// because scanner broadcasts carry a file URI as data, and a filter without a scheme would
		// not match them.
		if (desktopIsVisible) {
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
			iFilter.addDataScheme("file");
			return iFilter;
		} else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		return new RefreshData(true);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		Toggle toggle = getToggle(context, widgetId, data);
		// Slot data must be non-null here, because its parameter values are read directly.
		return toggle.getStateData(data.getParameterValues());
	}
}
