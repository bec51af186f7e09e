/*
 * Turns the shared Wi-Fi on/off toggle into a widget slot, built on AbstractToggleType. The static
 * getWifiToggleSlotValue snapshots the toggle's state data together with the SSID and IP address.
 * The six-argument getValue lets the superclass render the toggle from that state data. It then
 * may swap the label for the SSID or the tail of the IP, as the "label" parameter selects. While
 * the desktop is visible, refreshes come from network state and Wi-Fi state broadcasts.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.WifiApi;
import com.norbetra.android.elixir.version.data.WifiData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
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

public class WifiToggleType extends AbstractToggleType<WifiToggleType.WifiToggleSlotValue>
{

	/**
	 * ID comes before INSTANCE in the source, so it is set by the time the constructor passes it
	 * to super.
	 */
	public static String ID = "WIFI_TOGGLE";

	public static WifiToggleType INSTANCE = new WifiToggleType();

	private WifiToggleType()
	{
		super(ID, R.string.toggle_wifi, new IconData("wifi_on", R.drawable.wifi_on));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData)
	{
		return Toggles.getWifiToggle(context);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible)
	{
		// Listens only while the desktop is visible; connection and radio state changes both refresh the slot.
		if (desktopIsVisible)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			return filter;
		}
		return null;
	}

	/**
	 * Keys stored as the "label" parameter's value. With LABEL_STATE, the superclass label is kept
	 * unchanged.
	 */
	protected static String LABEL_STATE = "state";
	protected static String LABEL_SSID = "ssid";
	protected static String LABEL_IP = "ip";

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData)
	{
		// Mandatory in the settings UI, yet getValue still falls back to LABEL_SSID when no value
		// is stored.
		parameters.addParameter(new ListParameter("label", R.string.param_label, Parameter.TYPE_MANDATORY,
				slotData, new ListItem(LABEL_STATE, context.getString(R.string.wifi_label_state)), new ListItem(
						LABEL_SSID, context.getString(R.string.wifi_label_ssid)), new ListItem(LABEL_IP, context
						.getString(R.string.wifi_label_ip))));
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData(true);
	}

	/**
	 * ssid and ip are null unless the toggle was on or turning off and Wi-Fi data was present.
	 */
	protected static class WifiToggleSlotValue
	{
		protected StateData stateData;
		protected String ssid;
		protected String ip;

		protected WifiToggleSlotValue(StateData stateData, String ssid, String ip)
		{
			super();
			this.stateData = stateData;
			this.ssid = ssid;
			this.ip = ip;
		}

	}

	@Override
	public WifiToggleSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object listener)
	{
		return getWifiToggleSlotValue(context);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
			Object rawValue, WidgetId widgetId, int slot)
	{
		// rawValue must be the WifiToggleSlotValue from the other getValue; null would throw
		// below.
		WifiToggleSlotValue wifiToggleSlotValue = (WifiToggleSlotValue) rawValue;

		ParameterValues parameterValues = slotData.getParameterValues();

		// The superclass builds icon, label and click from the toggle's StateData; the branches
		// below only override the label and extend the content.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, wifiToggleSlotValue.stateData,
				widgetId, slot);
		String label = parameterValues.getStringParameter("label", LABEL_SSID);
		// With a null SSID the else-if also fails, because the label is not "ip", so the state
		// label from super stays.
		if (label.equals(LABEL_SSID) && wifiToggleSlotValue.ssid != null)
		{
			slotValue.label = wifiToggleSlotValue.ssid;
			// Content becomes the original content, a "|", then the SSID.
			slotValue.content = slotValue.content + "|" + slotValue.label;
		}
		else if (label.equals(LABEL_IP) && wifiToggleSlotValue.ip != null)
		{
			// get last two segments of the ip
			int dot = wifiToggleSlotValue.ip.lastIndexOf('.');
			dot = wifiToggleSlotValue.ip.lastIndexOf('.', dot - 1);
			slotValue.label = wifiToggleSlotValue.ip.substring(dot + 1);
			slotValue.content = slotValue.content + "|" + slotValue.label;
		}

		return slotValue;
	}

	/**
	 * Public and static, so it can build the same snapshot without an instance or widget context.
	 */
	public static WifiToggleSlotValue getWifiToggleSlotValue(Context context)
	{
		WifiApi wifiApi = ApiHandler.getWifi(context);
		WifiData wifiData = wifiApi.getWifiData();

		OnOffToggle wifiToggle = Toggles.getWifiToggle(context);
		StateData stateData = wifiToggle.getStateData(null);
		String ssid = null;
		String ip = null;
		// A null WifiData leaves both ssid and ip null whatever the toggle state.
		if (wifiData != null)
		{
			int state = stateData.value;
			// STATE_TURNING_OFF is included, so the network name and address stay visible while
			// the radio shuts down.
			if (state == OnOffToggle.STATE_ON || state == OnOffToggle.STATE_TURNING_OFF)
			{
				ssid = wifiData.getSSID();
				ip = wifiData.getIpAddressString();
			}
		}
		return new WifiToggleSlotValue(stateData, ssid, ip);
	}
}
