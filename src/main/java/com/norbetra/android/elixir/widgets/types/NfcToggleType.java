/*
 * Defines the NFC toggle slot as one shared instance whose state comes from the toggle returned by
 * Toggles.getNfcToggle. It matches the NFC adapter state change broadcast while the desktop is
 * visible. Its refresh data is built from a refresh rate parameter whose default is 10.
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

public class NfcToggleType extends AbstractToggleType<StateData> {

	public static String ID = "NFC_TOGGLE";
	public static NfcToggleType INSTANCE = new NfcToggleType();

	private NfcToggleType() {
		super(ID, R.string.toggle_nfc, new IconData("nfc_on", R.drawable.nfc_on));
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// The action is written as a literal string rather than a constant. Returning null when
		// the desktop is hidden means nothing is matched then.
		if (desktopIsVisible)
			return new IntentFilter("android.nfc.action.ADAPTER_STATE_CHANGE");
		else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// 10 is passed as the default to getRefreshRateParam and again as the last RefreshData
		// argument.
		return new RefreshData(true, getRefreshRateParam(context, slotData, 10), 10);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getNfcToggle(context);
	}

	@Override
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		return getToggle(context, widgetId, slotData).getStateData(slotData.getParameterValues());
	}

}
