/*
 * Defines the widget slot for mobile data traffic as one shared instance. Reading happens in two
 * stages. The device-level getValue samples the current traffic total and whether mobile data is
 * connected into a MobileTrafficSlotValue. The rendering getValue turns that snapshot into a
 * SlotValue with a size string, an icon and a click intent. Availability needs telephony, API
 * level 8 and a traffic statistic, and displayAvailabilityInfo walks the same conditions in the
 * same order to pick its message.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.TelephonyApi;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.menu.MobileTrafficMenuActivity;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class MobileTrafficType extends AbstractTrafficType<MobileTrafficType.MobileTrafficSlotValue> {

	public static String ID = "MOBILE_TRAFFIC";

	/**
	 * The constructor is private, so this is the only instance.
	 */
	public static MobileTrafficType INSTANCE = new MobileTrafficType();

	public static String PREF_RESET_ON_DAY = "_prefMobileTrafficResetOnDay";

	private MobileTrafficType() {
		super(ID, R.string.slottype_mobile_traffic, new IconData("mobile", R.drawable.mobile));
	}

	@Override
	public TYPE getType() {
		return TYPE.MOBILE;
	}

	@Override
	public boolean isAvailable(Context context) {
		TelephonyApi telephonyApi = ApiHandler.getTelephony(context);
		// All three conditions must hold, and short-circuit evaluation means the statistic check
		// only runs once telephony and API level 8 have both passed.
		return telephonyApi.isAvailable() && Utils.hasApi(8) && telephonyApi.isStatAvailable();
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		// Follows the order of isAvailable. When telephony and API level both pass, only the
		// statistic check is left to fail, so the message says the feature is device dependent.
		if (!ApiHandler.getTelephony(context).isAvailable())
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_telephony_needed, null, null);
		else if (!Utils.hasApi(8))
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_android_2_2_needed, null, null);
		else
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_device_dependent, null, null);
	}

	@Override
	public MobileTrafficSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		TelephonyApi telephonyApi = ApiHandler.getTelephony(context);
		// The traffic may be null, in which case the rendering stage shows an empty string instead
		// of a size.
		Long traffic = getCurrentTraffic(context);
		boolean isDataConnected = telephonyApi.isDataConnected();
		return new MobileTrafficSlotValue(traffic, isDataConnected);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object deviceData, WidgetId widgetId, int slotId) {
		// deviceData has to be the MobileTrafficSlotValue built by the other getValue; any other
		// object makes this cast throw ClassCastException.
		MobileTrafficSlotValue internalValue = (MobileTrafficSlotValue) deviceData;
		ParameterValues parameterValues = slotData.getParameterValues();
		// Caps the width of the size string and falls back to 5 characters when the slot sets no
		// max_characters value.
		int maxCharacters = parameterValues.getIntParameter("max_characters", 5);

		String trafficString = "";
		if (internalValue.traffic != null)
			trafficString = StringUtil.getWidgetSpaceString(internalValue.traffic, maxCharacters);

		IconData icon = this.icon;
		// A live data connection swaps the default mobile icon for the mobile_data icon, so the
		// icon shows the connection state.
		if (internalValue.isDataConnected)
			icon = new IconData("mobile_data", R.drawable.mobile_data);

		// A click action configured on the slot is preferred; otherwise tapping opens
		// MobileTrafficMenuActivity for this slot.
		WidgetAction onClickAction = Utils.coalesce(getOnClickParameter(parameterValues),
				MyWidgetActions.getWidgetMenu(context, MobileTrafficMenuActivity.class, slotData));
		PendingIntent pendingIntent = onClickAction.generatePendingIntent(context, widgetId, slotId);

		// The same traffic string serves as both the label and the content.
		return new SlotValue(trafficString, icon, pendingIntent, trafficString, getLabelColorParameter(parameterValues));
	}

	/**
	 * Snapshot handed from the device-level getValue to the rendering getValue.
	 */
	protected static class MobileTrafficSlotValue {
		protected Long traffic;
		protected boolean isDataConnected;

		public MobileTrafficSlotValue(Long traffic, boolean isDataConnected) {
			super();
			this.traffic = traffic;
			this.isDataConnected = isDataConnected;
		}
	}

}
