/*
 * Defines the widget slot type for the plain Bluetooth on/off toggle, exposed as one shared
 * instance. It mirrors the three-state type except that it listens only for adapter state changes.
 * The slot offers an open_dialog option. When that option is set, getOpenDialogIntent returns an
 * intent for BluetoothActivity; otherwise it returns null.
 */
package com.norbetra.android.elixir.widgets.types;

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
public class BluetoothToggleType extends AbstractToggleType<StateData> {

	public static String ID = "BLUETOOTH_TOGGLE";

	/**
	 * INSTANCE must stay below ID so the constructor sees the id already assigned.
	 */
	public static BluetoothToggleType INSTANCE = new BluetoothToggleType();
	
	private BluetoothToggleType() {
		super(ID, R.string.toggle_bluetooth, new IconData("bluetooth_on", R.drawable.bluetooth_on));
	}
	
	@Override
	protected void addParameters(Context context, Parameters parameterList, SlotData slotData) {
		addOpenDialogParameter(parameterList, slotData, false);
	}

	public Intent getOpenDialogIntent(Context context, SlotData slotData,
			boolean vibrate) {
		ParameterValues parameters = slotData.getParameterValues();
		// The option is unset on slots that never saved it, and then the result is false, giving
		// no intent.
		boolean dialog = parameters.getBooleanParameter("open_dialog", false);
		
		if (dialog) {
			Intent result = new Intent(context, BluetoothActivity.class);
			// NEW_TASK lets the activity start from a non-activity context such as a widget or
			// service context.
			result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return result;
		}
		return null;
	}
	
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// Only ACTION_STATE_CHANGED is listened for, so scan-mode changes do not refresh this
		// slot. No filter is returned while the desktop is hidden.
		if (desktopIsVisible) {
			IntentFilter result = new IntentFilter();
			result.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			return result;
		}
		return null;
	}
	
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getBluetoothToggle(context);
	}

	/**
	 * The listener argument is ignored, and the toggle's state is read with the slot parameters on
	 * every call.
	 */
	public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		Toggle toggle = getToggle(context, widgetId, slotData);
		return toggle.getStateData(slotData.getParameterValues());
	}

	
}
