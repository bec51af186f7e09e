/*
 * Shows the number of missed calls in a widget slot, read through the personal add-on, and turns
 * it into a label, icon, color and click intent. The first getValue fetches the raw count, and the
 * value argument of the second getValue is cast back to that Integer count to build the SlotValue.
 * Refreshes come from the call-log URI in getEventUris, with a refresh flag also requested. The
 * slot is offered only when telephony exists and the add-on is installed, and
 * displayAvailabilityInfo explains whichever of the two is missing.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.ElixirUtils;

public class MissedCallsType extends SlotType<Integer> {

	public static String ID = "MISSED_CALLS";

	public static MissedCallsType INSTANCE = new MissedCallsType();

	private MissedCallsType() {
		super(ID, R.string.slottype_missed_calls, new IconData("call",
				R.drawable.call));
	}

	@Override
	public boolean isAvailable(Context context) {
		// Both conditions are required; displayAvailabilityInfo checks them in the same order.
		return ApiHandler.getTelephony(context).isAvailable()
				&& PackageUtil.isPersonalExists(context);
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		// Telephony is tested first, so a device lacking both gets the telephony message rather
		// than the add-on install prompt.
		if (!ApiHandler.getTelephony(context).isAvailable())
			CommonUIUtils.notifyDialog(context, R.string.information,
					R.string.msg_telephony_needed, null, null);
		else
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_personal_addon_needed, PackageUtil.PACKAGE_PERSONAL);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters,
			SlotData slotData) {
		addOnClickParameter(parameters);
		addLabelParameter(parameters, slotData);
	}

	@Override
	protected void addLabelColorParameter(Context context,
			Parameters parameters, SlotData slotData, final Integer defValue) {
		super.addLabelColorParameter(context, parameters, slotData, defValue);
		// Adds a second, optional color that is used only while the count is positive; its help
		// shows the normal label color passed in as defValue.
		parameters.addParameter(new ColorParameter("labelcolor_missed",
				R.string.param_label_color_missed, Parameter.TYPE_OPTIONAL,
				slotData, null).setHelp(defValue).setDonatorsOnly());
	}

	@Override
	public int getLabelType(WidgetSettings widgetSettings) {
		return LABEL_OPTIONAL;
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		// The call log is observed only while the desktop is visible; null means nothing is
		// observed.
		if (desktopIsVisible)
			return new Uri[] { CallLog.Calls.CONTENT_URI };
		return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Integer getValue(Context context, WidgetId widgetId,
			SlotData slotData, Object listener) {
		// The add-on is checked again here, so a slot whose add-on is gone shows a count of 0
		// instead of calling into it.
		if (PackageUtil.isPersonalExists(context))
			return ElixirUtils.personalGetMissedCallsCount(context, -1);
		else
			return 0;
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings,
			SlotData slotData, Object value, WidgetId widgetId, int slot) {
		// Three cases follow: a positive count, -1 shown as the error text, and anything else
		// (such as 0), which keeps the configured label or the default label string.
		int count = (Integer) value;
		ParameterValues optValues = slotData.getParameterValues();
		CharSequence text = getLabelParameter(optValues, StringUtil.getString(
				context, R.string.slottype_missed_calls_label, "Calls"));
		IconData iconData = icon;
		Integer color = getLabelColorParameter(optValues);
		// For example, a count of 3 replaces the label with the formatted missed-calls string
		// holding 3, and the missed color falls back to the normal label color when it is unset.
		if (count > 0) {
			text = context.getString(R.string.slottype_missed_calls_label_missed, count);
			color = optValues.getIntParameter("labelcolor_missed", color);
		} else if (count == -1)
			text = StringUtil.getString(context, R.string.error, "error");
		if (count > 0)
			iconData = new IconData("call_missed", R.drawable.call_missed);
		// A configured click action wins; otherwise the dialer opens, or the call log while there
		// are missed calls.
		PendingIntent pendingIntent = null;
		WidgetAction action = getOnClickParameter(optValues);
		if (action != null) {
			pendingIntent = action.generatePendingIntent(context, widgetId,
					slot);
		} else {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			if (count > 0) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setType(CallLog.Calls.CONTENT_TYPE);				
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_NEW_TASK);
			// The request code built from widget id and slot keeps each slot's PendingIntent
			// apart, and FLAG_UPDATE_CURRENT lets a later refresh replace the intent stored under
			// the same code.
			pendingIntent = PendingIntent.getActivity(context,
					WidgetUtil.generateRequestCode(widgetId, slot),
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// The label text doubles as the content string.
		return new SlotValue(text, iconData, pendingIntent, text.toString(), color);
	}
}
