/*
 * Speakerphone toggle as a widget slot type: the toggle comes from Toggles, and its state, read
 * with the slot's parameter values, is the value passed on to the inherited toggle rendering.
 * Unlike SdMountToggleType and SdRefreshToggleType, its event filter is returned whether or not
 * the desktop is visible. The filter listens for phone state changes and for the action defined by
 * SpeakerphoneToggle7.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.SpeakerphoneToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class SpeakerphoneToggleType extends AbstractToggleType<StateData> {

	public static String ID = "SPEAKERPHONE_TOGGLE";
	public static SpeakerphoneToggleType INSTANCE = new SpeakerphoneToggleType();

	private SpeakerphoneToggleType() {
		super(ID, R.string.toggle_speakerphone, new IconData("speakerphone_on", R.drawable.speakerphone_on));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data) {
		return Toggles.getSpeakerphoneToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData data, Object listener) {
		Toggle toggle = getToggle(context, widgetId, data);
		return toggle.getStateData(data.getParameterValues());
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// desktopIsVisible is ignored, so these broadcasts are watched even while the desktop is
		// hidden.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		iFilter.addAction(SpeakerphoneToggle7.ACTION);
		return iFilter;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		// Paired with the event filter above, like the other event-driven toggles here.
		return new RefreshData(true);
	}

}
