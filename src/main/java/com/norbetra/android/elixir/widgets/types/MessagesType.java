package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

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
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.ElixirUtils;

/**
 * Slot showing the unread message count from the personal add-on, the twin of MissedCallsType.
 * -1 is rendered as the error label.
 */
public class MessagesType extends SlotType<Integer> {

	public static String ID = "MESSAGES";

	public static MessagesType INSTANCE = new MessagesType();

	private MessagesType() {
		super(ID, R.string.slottype_messages, new IconData("messages", R.drawable.messages));
	}

	@Override
	public boolean isAvailable(Context context) {
		return ApiHandler.getTelephony(context).isAvailable() && PackageUtil.isPersonalExists(context);
	}

	@Override
	public void displayAvailabilityInfo(Context context) {
		if (!ApiHandler.getTelephony(context).isAvailable())
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_telephony_needed, null, null);
		else
			CommonUIUtils.notifyInstallDialog(context, R.string.information, R.string.msg_personal_addon_needed, PackageUtil.PACKAGE_PERSONAL);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		addOnClickParameter(parameters);
		addLabelParameter(parameters, slotData);
	}

	@Override
	public int getLabelType(WidgetSettings widgetSettings) {
		return LABEL_OPTIONAL;
	}

	@Override
	public Uri[] getEventUris(boolean desktopIsVisible) {
		if (desktopIsVisible)
			return new Uri[] { Telephony.Sms.CONTENT_URI, Telephony.Mms.CONTENT_URI };
		return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}

	@Override
	public Integer getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		if (PackageUtil.isPersonalExists(context))
			return ElixirUtils.personalGetMessagesUnreadCount(context, -1);
		else
			return 0;
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value,
			WidgetId widgetId, int slot) {
		int count = (Integer) value;
		ParameterValues optValues = slotData.getParameterValues();
		CharSequence text = getLabelParameter(optValues, StringUtil.getString(context, R.string.slottype_messages_label, "Messages"));
		IconData iconData = icon;
		if (count > 0) {
			text = context.getString(R.string.slottype_messages_label_unread, count);
			iconData = new IconData("messages_unread", R.drawable.messages_unread);
		} else if (count == -1)
			text = StringUtil.getString(context, R.string.error, "error");
		PendingIntent pendingIntent;
		WidgetAction action = getOnClickParameter(optValues);
		if (action != null)
			pendingIntent = action.generatePendingIntent(context, widgetId, slot);
		else {
			// The default click opens the messaging app.
			Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			pendingIntent = PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, slot),
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return new SlotValue(text, iconData, pendingIntent, text.toString(), getLabelColorParameter(optValues));
	}
}
