/*
 * Defines the widget slot type for a Bluetooth toggle that also follows scan mode and connection
 * changes, exposed through one shared instance. The current state comes from a toggle object
 * obtained from Toggles and is read with the slot's parameter values. Rendering is left to
 * AbstractToggleType. A slot can optionally open BluetoothActivity through its open_dialog
 * parameter instead of relying on the toggle alone.
 */
package com.norbetra.android.elixir.widgets.types;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.bluetooth.BluetoothActivity;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

@SuppressWarnings("deprecation")
public class Bluetooth3StateToggleType extends AbstractToggleType<StateData> {

	public static String ID = "BLUETOOTH_3STATE_TOGGLE";

	/**
	 * ID is declared above INSTANCE, so it is already set when this initializer runs the
	 * constructor. Moving INSTANCE above ID would pass null as the type id.
	 */
	public static Bluetooth3StateToggleType INSTANCE = new Bluetooth3StateToggleType();
	
	private Bluetooth3StateToggleType() {
		super(ID, R.string.toggle_bluetooth_3state, new IconData("bluetooth_discoverable", R.drawable.bluetooth_discoverable));
	}
	
	protected void addParameters(Context context, Parameters parameterList, SlotData slotData) {
		addOpenDialogParameter(parameterList, slotData, false);
	}

	public Intent getOpenDialogIntent(Context context, SlotData slotData,
			boolean vibrate) {
		ParameterValues parameters = slotData.getParameterValues();
		// The option defaults to false when the slot never stored it, so a new slot gets no dialog
		// intent.
		boolean dialog = parameters.getBooleanParameter("open_dialog", false);
		
		if (dialog) {
			Intent result = new Intent(context, BluetoothActivity.class);
			// The context here need not be an Activity, and Android requires
			// FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
			result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return result;
		}
		return null;
	}
	
	@SuppressLint("InlinedApi")
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// A filter is returned only while the desktop is visible. It covers adapter on/off, scan
		// mode and connection state broadcasts, so any of these can trigger a refresh.
		if (desktopIsVisible) {
			IntentFilter result = new IntentFilter();
			result.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			result.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			result.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			return result;
		}
		return null;
	}
	
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getBluetooth3StateToggle(context);
	}

	/**
	 * Builds the toggle again on each call and ignores the listener. The state is read from the
	 * toggle with this slot's parameters.
	 */
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		Toggle toggle = getToggle(context, widgetId, slotData);
		return toggle.getStateData(slotData.getParameterValues());
	}

	
}
