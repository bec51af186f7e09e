/*
 * Defines the widget slot type for a Bluetooth tethering toggle, exposed as one shared instance.
 * It differs from the other Bluetooth types in that it registers no broadcast filter and no
 * dialog. It is refreshed on a rate derived from the slot's settings with 60 as the fallback. Its
 * state comes from the tethering toggle in Toggles.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;

public class BluetoothTetheringToggleType extends AbstractToggleType<StateData> {

	public static String ID = "BLUETOOTH_TETHERING_TOGGLE";

	public static BluetoothTetheringToggleType INSTANCE = new BluetoothTetheringToggleType();
	
	private BluetoothTetheringToggleType() {
		super(ID, R.string.toggle_bluetooth_tethering, new IconData("bluetooth_tethering_on", R.drawable.bluetooth_tethering_on));
	}

	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// 60 serves both as the default for the slot's refresh-rate lookup and as the second
		// RefreshData argument.
		return new RefreshData(getRefreshRateParam(context, slotData, 60), 60);
	}
	
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getBluetoothTetheringToggle(context);
	}

	/**
	 * The listener is unused. State is read fresh from a newly obtained toggle, using this slot's
	 * parameter values.
	 */
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		Toggle toggle = getToggle(context, widgetId, slotData);
		return toggle.getStateData(slotData.getParameterValues());
	}

	
}
