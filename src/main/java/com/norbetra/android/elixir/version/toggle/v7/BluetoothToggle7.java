/*
 * Switches Bluetooth on or off through the application-wide adapter. getState maps the adapter's
 * four states onto the superclass's state codes. setState calls enable or disable directly. Every
 * method that touches the adapter first handles the case where it is null, meaning the device has
 * no Bluetooth.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.bluetooth.BluetoothAdapter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widget.WidgetApplication;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;

public class BluetoothToggle7 extends OnOffToggle {

	public static String ID = "BLUETOOTH";

	protected android.bluetooth.BluetoothAdapter adapter = WidgetApplication.bluetoothAdapter;

	public BluetoothToggle7() {
		super(ID, R.drawable.bluetooth_on, R.string.toggle_bluetooth);
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// A missing adapter makes the toggle unavailable before the superclass checks run.
		if (adapter == null)
			return false;
		return super.isAvailable(forAction);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_no_bluetooth_adapter, null, null);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		// Any adapter state outside the four handled below also gives STATE_UNKNOWN.
		if (adapter == null)
			return STATE_UNKNOWN;
		else
			switch (adapter.getState()) {
			case BluetoothAdapter.STATE_OFF:
				return STATE_OFF; // off
			case BluetoothAdapter.STATE_TURNING_ON:
				return STATE_TURNING_ON; // turning on
			case BluetoothAdapter.STATE_ON:
				return STATE_ON; // on
			case BluetoothAdapter.STATE_TURNING_OFF:
				return STATE_TURNING_OFF; // turning off
			default:
				return STATE_UNKNOWN;
			}
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		IconData on = new IconData("bluetooth_on", R.drawable.bluetooth_on);
		IconData turningOff = new IconData("bluetooth_go_off", R.drawable.bluetooth_go_off);
		IconData off = new IconData("bluetooth_off", R.drawable.bluetooth_off);
		IconData turningOn = new IconData("bluetooth_go_on", R.drawable.bluetooth_go_on);
		// Five icons are passed in the order on, turning off, off, turning on, off; the off icon
		// is reused for the final slot.
		return generateStateData(state, on, turningOff, off, turningOn, off);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(boolean on) {
		// With no adapter, the request is dropped silently and null is still returned.
		if (adapter != null)
			if (on)
				adapter.enable();
			else
				adapter.disable();
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getBluetoothSettings());
	}

}
