/*
 * Defines a slot that shows the current Wi-Fi link speed as text. The first getValue reads Wi-Fi
 * data and yields either the speed string or "-". The second receives that string and wraps it in
 * a SlotValue with a click action and the configured label color. While the desktop is visible,
 * refreshes follow Wi-Fi network and state broadcasts, and a periodic rate with a default of 60
 * also applies.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.WifiData;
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
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class WifiLinkSpeedType extends SlotType<String> {

	public static String ID = "WIFI_LINK_SPEED";
	public static WifiLinkSpeedType INSTANCE = new WifiLinkSpeedType();

	private WifiLinkSpeedType() {
		super(ID, R.string.slottype_wifi_link_speed, new IconData("wifi", R.drawable.wifi));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addOnClickParameter(parameters);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		if (desktopIsVisible) {
			IntentFilter result = new IntentFilter();
			// Network state changes cover connecting and disconnecting, and Wi-Fi state changes
			// cover the radio being switched on or off; both can change the shown speed.
			result.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			result.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			return result;
		} else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// Default rate, passed to getRefreshRateParam as the fallback for an unset parameter.
		int refreshRate = 60;
		return new RefreshData(getRefreshRateParam(context, slotData, refreshRate), refreshRate);
	}

	@Override
	public String getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		WifiData wifiData = ApiHandler.getWifi(context).getWifiData();
		// The speed is shown only when Wi-Fi data exists and its SSID is non-empty; with no data
		// or an empty SSID, "-" is returned.
		return wifiData != null && Utils.notEmpty(wifiData.getSSID()) ? wifiData.getLinkSpeedString() : "-";
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value,
			WidgetId widgetId, int slot) {
		// The cast matches the String returned by the other getValue.
		String link = (String) value;

		ParameterValues parameterValues = slotData.getParameterValues();

		Actions actions = ApiHandler.getActions(context);
		// Click action in priority order: the user's on-click parameter, then an activity for the
		// Wi-Fi settings, then an update of the widget.
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(parameterValues),
				StartActivityWidgetAction.createFrom(actions.getWifiSettings()), new UpdateWidgetAction());
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slot);

		// The same text fills two SlotValue fields; icon is the inherited type icon.
		return new SlotValue(link, icon, pendingIntent, link, getLabelColorParameter(parameterValues));
	}

}
