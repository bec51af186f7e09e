/*
 * Drives Bluetooth as a toggle with five states: off, turning on, on, turning off, and on plus
 * discoverable. getState merges the adapter state with its scan mode. getNextState cycles off → on
 * → discoverable → off. setState either calls the adapter directly or opens
 * Bluetooth3StateMenuActivity for discoverability. All methods share the application-wide adapter,
 * which may be null on devices without Bluetooth.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widget.WidgetApplication;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.menu.Bluetooth3StateMenuActivity;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class Bluetooth3StateToggle7 extends Toggle {

	public static String ID = "BLUETOOTH_3STATE";

	/**
	 * These values are this toggle's own state codes, not BluetoothAdapter's. getState maps
	 * between the two sets, and getStateData, getNextState and setState all expect these.
	 */
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	public static final int STATE_TURNING_ON = 2;
	public static final int STATE_TURNING_OFF = 3;
	public static final int STATE_ON_DISCOVERABLE = 4;

	/**
	 * Null means the device has no Bluetooth adapter. isAvailable, getState and setState each
	 * check this before use.
	 */
	protected android.bluetooth.BluetoothAdapter adapter = WidgetApplication.bluetoothAdapter;

	public Bluetooth3StateToggle7() {
		super(ID, R.drawable.bluetooth_on, R.string.toggle_bluetooth_3state);
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// Without an adapter the toggle is unavailable, and the superclass checks are skipped.
		if (adapter == null)
			return false;
		return super.isAvailable(forAction);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_no_bluetooth_adapter, null, null);
	}

	/**
	 * Returns null when there is no adapter or getScanMode throws. getState treats null as
	 * unknown.
	 */
	protected Integer getScanMode() {
		try {
			return adapter != null ? adapter.getScanMode() : null;
		} catch (Throwable e) {
			Utils.log(e);
			return null;
		}
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		Integer scanMode = getScanMode();
		if (adapter == null || scanMode == null)
			return STATE_UNKNOWN;
		else
			switch (adapter.getState()) {
			case BluetoothAdapter.STATE_OFF:
				return STATE_OFF;
			case BluetoothAdapter.STATE_TURNING_ON:
				return STATE_TURNING_ON;
			case BluetoothAdapter.STATE_ON:
				// An enabled adapter in SCAN_MODE_CONNECTABLE_DISCOVERABLE becomes
				// STATE_ON_DISCOVERABLE, and any other scan mode gives plain STATE_ON.
				return scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE ? STATE_ON_DISCOVERABLE : STATE_ON;
			case BluetoothAdapter.STATE_TURNING_OFF:
				return STATE_TURNING_OFF;
			default:
				return STATE_UNKNOWN;
			}
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		// These defaults cover STATE_UNKNOWN and any code not in the switch: the off icon with the
		// "unknown" text.
		IconData icon = new IconData("bluetooth_off", R.drawable.bluetooth_off);
		CharSequence message = context.getText(R.string.unknown);
		switch (state) {
		case STATE_OFF:
			icon = new IconData("bluetooth_off", R.drawable.bluetooth_off);
			message = context.getText(R.string.boolean_off);
			break;
		case STATE_TURNING_ON:
			icon = new IconData("bluetooth_go_on", R.drawable.bluetooth_go_on);
			// During a transition, the text still names the state being left ("off" while turning
			// on, "on" while turning off), while the icon shows the transition.
			message = context.getText(R.string.boolean_off);
			break;
		case STATE_ON:
			icon = new IconData("bluetooth_on", R.drawable.bluetooth_on);
			message = context.getText(R.string.boolean_on);
			break;
		case STATE_TURNING_OFF:
			icon = new IconData("bluetooth_go_off", R.drawable.bluetooth_go_off);
			message = context.getText(R.string.boolean_on);
			break;
		case STATE_ON_DISCOVERABLE:
			icon = new IconData("bluetooth_discoverable", R.drawable.bluetooth_discoverable);
			message = context.getText(R.string.boolean_on);
			break;
		}
		return new StateData(state, icon, message);
	}

	@Override
	public int getNextState(ParameterValues parameterValues) {
		int currentState = getState(parameterValues);
		// Cycle: off, turning on or unknown goes to on. On goes to discoverable. Turning off and
		// discoverable go to off.
		if (currentState == STATE_OFF || currentState == STATE_TURNING_ON || currentState == STATE_UNKNOWN)
			return STATE_ON;
		else if (currentState == STATE_ON)
			return STATE_ON_DISCOVERABLE;
		else
			return STATE_OFF;
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		// Null from getStateValue, or a missing adapter, makes this a no-op.
		Integer toState = getStateValue(state, parameterValues, null);
		if (toState != null && adapter != null)
			if (toState == STATE_ON)
				adapter.enable();
			else if (toState == STATE_ON_DISCOVERABLE) {
				Intent intent = new Intent(context, Bluetooth3StateMenuActivity.class);
				// The flag lets the menu activity start from the toggle's context even when that
				// context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else
				adapter.disable();
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		// Only on and off get a message; discoverable and transitional targets return null.
		if (state == STATE_ON)
			return context.getText(R.string.toggle_turning_on);
		else if (state == STATE_OFF)
			return context.getText(R.string.toggle_turning_off);
		else
			return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getBluetoothSettings());
	}

	@Override
	public boolean hideFromActions() {
		return true;
	}

}
