/*
 * Presents Bluetooth tethering as an on/off toggle that reports off in every case and cannot be
 * changed. setState does nothing and no settings action is offered. Its availability dialog shows
 * the message that Android 3.0 is needed.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.bluetooth.BluetoothAdapter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widget.WidgetApplication;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;

public class BluetoothTetheringToggle7 extends OnOffToggle {

	public static String ID = "BLUETOOTH_TETHERING";

	protected BluetoothAdapter adapter = WidgetApplication.bluetoothAdapter;

	public BluetoothTetheringToggle7() {
		super(ID, R.drawable.bluetooth_tethering_on, R.string.toggle_bluetooth_tethering);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_3_0_needed, null, null);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		// Reports off in every case, whatever the device is doing.
		return STATE_OFF;
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		IconData on = new IconData("bluetooth_tethering_on", R.drawable.bluetooth_tethering_on);
		IconData off = new IconData("bluetooth_tethering_off", R.drawable.bluetooth_tethering_off);
		return generateStateData(state, on, off);
	}

	@Override
	public boolean canChangeState() {
		// False here, so this toggle is never changed through setState, which is a no-op returning
		// null.
		return false;
	}

	@Override
	public String setState(boolean on) {
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		// No settings screen is linked for this toggle.
		return null;
	}

}
