/*
 * Counts Wi-Fi traffic for a widget slot on top of AbstractTrafficType, tagged with TYPE.WIFI. The
 * slot is offered only on API level 8 or later and when the Wi-Fi API reports its statistics as
 * available. displayAvailabilityInfo tells the user which of these two checks failed. The raw
 * value is the inherited getCurrentTraffic figure, formatted to the width set by "max_characters".
 * Unless the user set a click action, a click opens the Wi-Fi traffic menu.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.WifiApi;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.menu.WifiTrafficMenuActivity;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class WifiTrafficType extends AbstractTrafficType<Long>
{

	private WifiTrafficType()
	{
		super(ID, R.string.slottype_wifi_traffic, new IconData("wifi", R.drawable.wifi));
	}

	/**
	 * Declared before INSTANCE, so it is set when the constructor, placed above it, passes ID to
	 * super; where the constructor sits in the source does not matter.
	 */
	public static String ID = "WIFI_TRAFFIC";

	public static WifiTrafficType INSTANCE = new WifiTrafficType();

	public static String PREF_RESET_ON_DAY = "_prefWifiTrafficResetOnDay";

	@Override
	public AbstractTrafficType.TYPE getType()
	{
		return AbstractTrafficType.TYPE.WIFI;
	}

	@Override
	public boolean isAvailable(Context context)
	{
		WifiApi wifiApi = ApiHandler.getWifi(context);
		// Both conditions must hold; API level 8 is Android 2.2.
		return Utils.hasApi(8) && wifiApi.isStatAvailable();
	}

	@Override
	public void displayAvailabilityInfo(Context context)
	{
		// The checks run in the same order as in isAvailable. Any device that passes the API check
		// gets the device-dependent message.
		if (!Utils.hasApi(8))
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_2_2_needed, null,
					null);
		else
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_device_dependent, null, null);
	}

	@Override
	public Integer getImportantMessage(Context context)
	{
		// Returned as a string resource id.
		return R.string.slottype_wifi_traffic_important;
	}

	@Override
	public Long getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener)
	{
		return getCurrentTraffic(context);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
			Object rawValue, WidgetId widgetId, int slot)
	{
		// A null traffic value is allowed and yields an empty label rather than an exception.
		Long value = (Long) rawValue;

		ParameterValues parameterValues = slotData.getParameterValues();

		String label;
		// Width comes from "max_characters", defaulting to 5 when unset.
		if (value != null)
			label = StringUtil.getWidgetSpaceString(
					value, parameterValues.getIntParameter("max_characters", 5));
		else
			label = "";

		// Candidates are listed in order: the user's configured click action, then the widget menu
		// for WifiTrafficMenuActivity for this slot.
		WidgetAction widgetAction = Utils.<WidgetAction> coalesce(getOnClickParameter(parameterValues),
				MyWidgetActions.getWidgetMenu(context, WifiTrafficMenuActivity.class, slotData));
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slot);
		return new SlotValue(label, icon, pendingIntent, label, getLabelColorParameter(parameterValues));
	}

}
