/*
 * Shows Wi-Fi signal strength in a widget slot, as a percentage or in dBm, or the localized "off"
 * text when the Wi-Fi toggle is not on. The work happens in two steps. The four-argument getValue
 * reads the toggle state and, only when it is on, the RSSI figures into a small holder. The
 * six-argument getValue combines that holder with the slot's "label" parameter into the displayed
 * SlotValue, with a click action attached. While the desktop is visible, refreshes come from RSSI
 * and Wi-Fi state broadcasts.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.WifiApi;
import com.norbetra.android.elixir.version.data.WifiData;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class WifiSignalStrengthType extends SlotType<WifiSignalStrengthType.WifiSignalStrengthSlotValue>
{

	/**
	 * Static fields initialize in textual order, so ID is already set when the INSTANCE line runs
	 * the constructor that passes it to super. Moving ID below INSTANCE would hand super a null.
	 */
	public static String ID = "WIFI_SIGNAL_STRENGTH";

	/**
	 * The single shared instance; the constructor is private.
	 */
	public static WifiSignalStrengthType INSTANCE = new WifiSignalStrengthType();

	private WifiSignalStrengthType()
	{
		super(ID, R.string.slottype_wifi_signal_strength, new IconData("wifi", R.drawable.wifi));
	}

	/**
	 * Keys stored as the "label" parameter's value; the second getValue compares the stored value
	 * only against LABEL_DBM.
	 */
	protected static String LABEL_PERCENT = "percent";
	protected static String LABEL_DBM = "dbm";

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData)
	{
		// The label choice is optional; when it is unset, getValue falls back to LABEL_PERCENT.
		parameters.addParameter(new ListParameter("label", R.string.param_label, Parameter.TYPE_OPTIONAL,
				slotData, new ListItem(LABEL_PERCENT, context.getString(R.string.signal_strength_label_percent)), new ListItem(
						LABEL_DBM, context.getString(R.string.signal_strength_label_dbm))));
		// Registers the click parameter that the second getValue reads back through
		// getOnClickParameter.
		addOnClickParameter(parameters);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible)
	{
		// Listens only while the desktop is visible; signal changes and Wi-Fi state changes both trigger a refresh.
		if (desktopIsVisible)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			return filter;
		}
		return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData(true);
	}

	/**
	 * Snapshot passed from the first getValue to the second; both numbers stay 0 when Wi-Fi is not
	 * on.
	 */
	protected static class WifiSignalStrengthSlotValue
	{
		protected boolean isOn;
		protected int rssi;
		protected int rssiPercent;

		public WifiSignalStrengthSlotValue(boolean isOn, int rssi, int rssiPercent)
		{
			super();
			this.isOn = isOn;
			this.rssi = rssi;
			this.rssiPercent = rssiPercent;
		}

	}

	@Override
	public WifiSignalStrengthSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object listener)
	{
		WifiApi wifiApi = ApiHandler.getWifi(context);

		// The on/off decision comes from the shared Wi-Fi toggle rather than from WifiApi.
		int wifiState = Toggles.getWifiToggle(context).getState(null);

		// Only STATE_ON counts as on, so a turning-on or turning-off radio shows the off text.
		boolean isOn = wifiState == OnOffToggle.STATE_ON;

		// These zeros remain if Wi-Fi is on but getWifiData returns null, so the slot then reads
		// "0%" or "0dBm".
		int rssi = 0;
		int rssiPercent = 0;

		if (isOn)
		{
			WifiData wifiData = wifiApi.getWifiData();
			if (wifiData != null)
			{
				rssi = wifiData.getRssi();
				rssiPercent = wifiData.getRssiPercent();
			}
		}

		return new WifiSignalStrengthSlotValue(isOn, rssi, rssiPercent);

	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
			Object rawValue, WidgetId widgetId, int slot)
	{
		// rawValue must be the object built by the other getValue; null here would throw on
		// isOn.
		WifiSignalStrengthSlotValue wifiSignalStrengthSlotValue = (WifiSignalStrengthSlotValue) rawValue;

		ParameterValues parameterValues = slotData.getParameterValues();

		String offString = StringUtil.getOnOffText(context, false).toString();

		// Example: on, label "dbm", rssi -65 gives "-65dBm"; on with any other or missing label
		// and rssiPercent 72 gives "72%"; off gives offString.
		String label = wifiSignalStrengthSlotValue.isOn ? parameterValues.getStringParameter("label", LABEL_PERCENT)
				.equals(LABEL_DBM) ? wifiSignalStrengthSlotValue.rssi + "dBm" : wifiSignalStrengthSlotValue.rssiPercent
				+ "%" : offString;

		Actions actions = ApiHandler.getActions(context);
		// Candidates are listed in order: the user's configured click action, an activity built
		// from the Wi-Fi settings intent, and a plain widget update.
		WidgetAction widgetAction = Utils.<WidgetAction> coalesce(getOnClickParameter(parameterValues),
				StartActivityWidgetAction.createFrom(actions.getWifiSettings()), new UpdateWidgetAction());
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slot);
		// The same text is passed as both the label and the content argument.
		return new SlotValue(label, icon, pendingIntent, label, getLabelColorParameter(parameterValues));
	}

}
