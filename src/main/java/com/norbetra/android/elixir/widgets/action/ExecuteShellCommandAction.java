/*
 * Runs a user-entered shell command on a background thread through IOUtil, optionally as
 * superuser. The command and the su flag are read from parameterValues under the keys "command"
 * and "su". Those are the same keys getParameters declares with defaults of "" and false. The
 * state text shows the command exactly as it will run. A widget click sends a broadcast from
 * GlobalBroadcastReceiver. When no command is set, no intent or PendingIntent is produced, and
 * execute does nothing.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.widget.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.Utils;

public class ExecuteShellCommandAction extends WidgetAction {

	public static String SERIALIZABLE_TYPE = "executeShellAction";

	public static final Parcelable.Creator<ExecuteShellCommandAction> CREATOR = new Parcelable.Creator<ExecuteShellCommandAction>() {

		@Override
		public ExecuteShellCommandAction createFromParcel(Parcel in) {
			return new ExecuteShellCommandAction(in);
		}

		@Override
		public ExecuteShellCommandAction[] newArray(int size) {
			return new ExecuteShellCommandAction[size];
		}
	};

	public static final Stringizable.Creator<ExecuteShellCommandAction> SCREATOR = new Stringizable.Creator<ExecuteShellCommandAction>() {

		@Override
		public ExecuteShellCommandAction createFromReader(StringizableReader reader) {
			return new ExecuteShellCommandAction(reader);
		}

		@Override
		public ExecuteShellCommandAction[] newArray(int size) {
			return new ExecuteShellCommandAction[size];
		}
	};

	public ExecuteShellCommandAction() {

	}

	public ExecuteShellCommandAction(Parcel in) {
		super(in);
	}

	public ExecuteShellCommandAction(StringizableReader reader) {
		super(reader);
	}

	@Override
	public TextData getLabel() {
		return new TextData(R.string.action_execute_shell_command);
	}

	@Override
	public ImageData getImage(Context context) {
		return new ImageData(R.drawable.shortcut);
	}

	@Override
	public TextData getStateText(Context context) {
		Boolean su = getSu();
		String cmd = getCommand();
		final StringBuilder sb = new StringBuilder();
		if (Utils.notEmpty(cmd)) {
			if (su != null && su)
				sb.append("su ");
			sb.append(cmd);
		}
		return new TextData(sb.toString());
	}

	@Override
	public void execute(Context context, WidgetId widgetId) {
		Boolean su = getSu();
		String cmd = getCommand();
		// A null su is treated as false. The command string is passed through as entered, without
		// splitting or quoting.
		if (Utils.notEmpty(cmd))
			IOUtil.executeProcessOnBackgroundThread(context, su != null && su, cmd, true);
	}

	protected Boolean getSu() {
		// This returns null, not false, when the parameter was never stored. Callers therefore
		// test for null before unboxing.
		return parameterValues.getBooleanParameter("su", null);
	}

	protected String getCommand() {
		return parameterValues.getStringParameter("command", null);
	}

	@Override
	public Parameters getParameters(Context context) {
		// The keys here must match those read by getSu and getCommand. The defaults of false and
		// "" apply when the parameters are first edited.
		return new Parameters(new BooleanParameter("su", R.string.param_su, Parameter.TYPE_MANDATORY, false),
				new StringParameter("command", R.string.param_command, Parameter.TYPE_MANDATORY, ""));
	}

	@Override
	public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int index) {
		Intent intent = getIntent(context, widgetId);
		// With no command there is nothing to run, so no PendingIntent is made, and the caller
		// receives null.
		if (intent == null)
			return null;
		return PendingIntent.getBroadcast(context, WidgetUtil.generateRequestCode(widgetId, index),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	protected Intent getIntent(Context context, WidgetId widgetId) {
		// Uses the same emptiness test as execute, so a slot only gets an intent when execute
		// would actually run something.
		if (Utils.notEmpty(getCommand())) {
			return GlobalBroadcastReceiver.createExecuteActionIntent(context, this, widgetId);
		}
		return null;
	}

	@Override
	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

}
