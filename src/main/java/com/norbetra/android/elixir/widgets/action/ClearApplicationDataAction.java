/*
 * Clears the stored data of the chosen application by running "pm clear <package>" through IOUtil
 * on a background thread. It passes true in the argument position where ExecuteShellCommandAction
 * passes its su flag. A widget click does not run the command directly. It sends a broadcast that
 * GlobalBroadcastReceiver builds around this action and the widget id. Label, icon, ordering and
 * parameters come from AbstractApplicationAction.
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

public class ClearApplicationDataAction extends AbstractApplicationAction {

	/**
	 * The type tag returned by getSerializeType. Anything that matches on the tag must use this
	 * exact string.
	 */
	public static String SERIALIZABLE_TYPE = "clearApplicationDataAction";

	public static final Parcelable.Creator<ClearApplicationDataAction> CREATOR = new Parcelable.Creator<ClearApplicationDataAction>() {

		@Override
		public ClearApplicationDataAction createFromParcel(Parcel in) {
			return new ClearApplicationDataAction(in);
		}

		@Override
		public ClearApplicationDataAction[] newArray(int size) {
			return new ClearApplicationDataAction[size];
		}
	};

	public static final Stringizable.Creator<ClearApplicationDataAction> SCREATOR = new Stringizable.Creator<ClearApplicationDataAction>() {

		@Override
		public ClearApplicationDataAction createFromReader(StringizableReader reader) {
			return new ClearApplicationDataAction(reader);
		}

		@Override
		public ClearApplicationDataAction[] newArray(int size) {
			return new ClearApplicationDataAction[size];
		}
	};

	public ClearApplicationDataAction() {

	}

	public ClearApplicationDataAction(Parcel in) {
		super(in);
	}

	public ClearApplicationDataAction(StringizableReader reader) {
		super(reader);
	}

	@Override
	public int getActionNameRes() {
		return R.string.action_clear_application_data;
	}

	@Override
	public TextData getStateText(Context context) {
		return new TextData(R.string.action_clear_application_data_state);
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		if (isSet())
			IOUtil.executeProcessOnBackgroundThread(context, true, "pm clear " + getApplication().packageName, true);
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int index) {
		// The request code comes from the widget id and slot index, so slots that produce
		// different codes get separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of
		// an existing one with the same code.
		return PendingIntent.getBroadcast(context, WidgetUtil.generateRequestCode(widgetId, index),
				GlobalBroadcastReceiver.createExecuteActionIntent(context, this, widgetId),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

}
