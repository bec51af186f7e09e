/*
 * Enables the chosen application by running "pm enable <package>" through IOUtil on a background
 * thread. It passes true in the argument position where ExecuteShellCommandAction passes its su
 * flag. A widget click sends a broadcast from GlobalBroadcastReceiver carrying this action and the
 * widget id, and the command runs from there. The application parameter, label, icon and ordering
 * come from AbstractApplicationAction.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.widget.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.data.TextData;

public class EnableApplicationAction extends AbstractApplicationAction {

	/**
	 * The type tag returned by getSerializeType. It does not follow the class name, so anything
	 * that matches on the tag must use this exact string.
	 */
	public static String SERIALIZABLE_TYPE = "enableApplicationDataAction";

	public static final Parcelable.Creator<EnableApplicationAction> CREATOR = new Parcelable.Creator<EnableApplicationAction>() {

		@Override
		public EnableApplicationAction createFromParcel(Parcel in) {
			return new EnableApplicationAction(in);
		}

		@Override
		public EnableApplicationAction[] newArray(int size) {
			return new EnableApplicationAction[size];
		}
	};

	public static final Stringizable.Creator<EnableApplicationAction> SCREATOR = new Stringizable.Creator<EnableApplicationAction>() {

		@Override
		public EnableApplicationAction createFromReader(StringizableReader reader) {
			return new EnableApplicationAction(reader);
		}

		@Override
		public EnableApplicationAction[] newArray(int size) {
			return new EnableApplicationAction[size];
		}
	};

	public EnableApplicationAction() {

	}

	public EnableApplicationAction(Parcel in) {
		super(in);
	}

	public EnableApplicationAction(StringizableReader reader) {
		super(reader);
	}

	@Override
	public int getActionNameRes() {
		return R.string.action_enable_application;
	}

	@Override
	public TextData getStateText(Context context) {
		return new TextData(R.string.action_enable_application_state);
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		if (isSet())
			IOUtil.executeProcessOnBackgroundThread(context, true, "pm enable " + getApplication().packageName, true);
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int index) {
		// The request code comes from the widget id and index. FLAG_UPDATE_CURRENT refreshes the
		// extras of an existing PendingIntent that has the same code.
		return PendingIntent.getBroadcast(context, WidgetUtil.generateRequestCode(widgetId, index),
				GlobalBroadcastReceiver.createExecuteActionIntent(context, this, widgetId),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

}
