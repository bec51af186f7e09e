/*
 * Defines a Wi-Fi selector toggle slot. It reuses WifiToggleType's value holder, which carries the
 * toggle state plus the SSID and IP. The base class renders the state, and the mandatory label
 * parameter then decides whether the SSID or a shortened IP replaces the label. The new label is
 * also appended to the content after a "|". While the desktop is visible, refreshes follow Wi-Fi
 * network and state broadcasts.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;

public class WifiSelectorToggleType extends AbstractToggleType<WifiToggleType.WifiToggleSlotValue> {

	public static String ID = "WIFI_SELECTOR_TOGGLE";

	public static WifiSelectorToggleType INSTANCE = new WifiSelectorToggleType();

	private WifiSelectorToggleType() {
		super(ID, R.string.toggle_wifi_selector, new IconData("wifi_on", R.drawable.wifi_on));
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		if (desktopIsVisible) {
			IntentFilter result = new IntentFilter();
			result.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			result.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			return result;
		} else
			return null;
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		// Offers three label modes, state, SSID and IP, with the stored values taken from
		// WifiToggleType's constants so the checks in getValue match.
		parameters.addParameter(new ListParameter("label", R.string.param_label, Parameter.TYPE_MANDATORY,
				slotData, new ListItem(WifiToggleType.LABEL_STATE, context.getString(R.string.wifi_label_state)),
				new ListItem(WifiToggleType.LABEL_SSID, context.getString(R.string.wifi_label_ssid)), new ListItem(
						WifiToggleType.LABEL_IP, context.getString(R.string.wifi_label_ip))));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getWifiSelectorToggle(context);
	}

	@Override
	public WifiToggleType.WifiToggleSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object listener) {
		// Value gathering is shared with WifiToggleType and uses only the context; slot data does
		// not affect it.
		return WifiToggleType.getWifiToggleSlotValue(context);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value,
			WidgetId widgetId, int slot) {
		WifiToggleType.WifiToggleSlotValue wifiToggleSlotValue = (WifiToggleType.WifiToggleSlotValue) value;

		ParameterValues parameterValues = slotData.getParameterValues();

		// Only the state part goes to the base class, which produces the icon, label and content
		// for the toggle state.
		SlotValue slotValue = super
				.getValue(context, widgetSettings, slotData, wifiToggleSlotValue.stateData, widgetId, slot);

		// With no stored choice the SSID mode applies; the state mode, or a missing SSID or IP,
		// leaves the base label as it is.
		String label = parameterValues.getStringParameter("label", WifiToggleType.LABEL_SSID);
		if (label.equals(WifiToggleType.LABEL_SSID) && wifiToggleSlotValue.ssid != null) {
			slotValue.label = wifiToggleSlotValue.ssid;
			slotValue.content += "|" + slotValue.label;
		} else if (label.equals(WifiToggleType.LABEL_IP) && wifiToggleSlotValue.ip != null) {
			// keep only the last two parts of the address
			int lastSeparatorIndex = wifiToggleSlotValue.ip.lastIndexOf('.',
					wifiToggleSlotValue.ip.lastIndexOf('.', wifiToggleSlotValue.ip.length() - 1) - 1);
			slotValue.label = wifiToggleSlotValue.ip.substring(lastSeparatorIndex + 1);
			// The label goes into content too, so content differs when the shown SSID or IP
			// changes.
			slotValue.content += "|" + slotValue.label;
		}

		return slotValue;
	}

}
