/*
 * Sets and reports the system default sound for one of three RingtoneManager types (ringtone,
 * notification or alarm), chosen by the "stream" parameter and defaulting to the ringtone type.
 * There is no on/off state: getState reports unknown and getNextState returns -1, so changes come
 * only from action parameters. setState writes the "ringtone" Uri as the new default, and
 * getStateData reads the current default back as a display title. When no Uri is supplied,
 * setState throws OpenSettingsException, and getSettings offers the action built by
 * MyActions.getRingtone.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.RingtoneParameter;
import com.norbetra.android.ui.data.TextData;

public class RingtoneToggle7 extends Toggle {

	public static String ID = "RINGTONE";

	public RingtoneToggle7() {
		super(ID, R.drawable.ringtone, R.string.toggle_ringtone);
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public int getNextState(ParameterValues parameters) {
		return -1;
	}

	@Override
	public int getState(ParameterValues params) {
		return STATE_UNKNOWN;
	}

	@Override
	public StateData getStateData(int state, ParameterValues params) {
		// The stream is stored as a string and parsed here, so a non-numeric value throws
		// NumberFormatException; with null params the ringtone type is used.
		int stream = RingtoneManager.TYPE_RINGTONE;
		if (params != null)
			stream = Integer.parseInt(params.getStringParameter("stream", Integer.toString(RingtoneManager.TYPE_RINGTONE)));		
		// This can return null when no default is set for the type, so the steps below handle a
		// missing Uri and a missing Ringtone separately.
		Uri defaultRingtone = RingtoneManager.getActualDefaultRingtoneUri(context, stream);
		Ringtone ringtone = null;
		if (defaultRingtone != null)
			ringtone = RingtoneManager.getRingtone(context, defaultRingtone);
		String value = null;
		if (ringtone != null) {
			// Any failure in getTitle is swallowed so that the Uri text below can be used instead.
			try {
				value = ringtone.getTitle(context);
			} catch (Exception e) {
			}
		}
		// Fallback order for the label: ringtone title, then the raw Uri string, then the
		// localized "unknown" text.
		if (value == null)
			if (defaultRingtone != null)
				value = defaultRingtone.toString();
			else
				value = context.getString(R.string.unknown);

		return new StateData(state, new IconData("ringtone", R.drawable.ringtone), value);
	}

	@Override
	public String setState(Integer state, ParameterValues params) throws Exception {
		// The state argument is ignored: both the stream and the new default come entirely from
		// params.
		int stream = RingtoneManager.TYPE_RINGTONE;
		if (params != null)
			stream = Integer.parseInt(params.getStringParameter("stream", Integer.toString(RingtoneManager.TYPE_RINGTONE)));		
		Uri uri = null;
		if (params != null)
			uri = (Uri) params.getParameter("ringtone");
		// Null params or no "ringtone" value means nothing is written.
		if (uri == null)
			throw new OpenSettingsException();
		RingtoneManager.setActualDefaultRingtoneUri(context, stream, uri);
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(MyActions.getRingtone(context));
	}

	@Override
	public Parameters getActionParameters(ParameterValues params) {
		// The stream list stores each RingtoneManager type as its integer in string form, the form
		// parsed back by setState, getStateData and getActionStateText; "ringtone" holds the Uri
		// read by setState.
		return new Parameters(
				new ListParameter(
						"stream",
						R.string.param_stream,
						Parameter.TYPE_MANDATORY,
						params,
						new ListItem(Integer.toString(RingtoneManager.TYPE_ALARM), context.getString(R.string.audio_stream_name_alarm)),
						new ListItem(Integer.toString(RingtoneManager.TYPE_NOTIFICATION), context.getString(R.string.audio_stream_name_notification)),
						new ListItem(Integer.toString(RingtoneManager.TYPE_RINGTONE), context.getString(R.string.audio_stream_name_ring))),
				new RingtoneParameter("ringtone", R.string.param_ringtone, Parameter.TYPE_MANDATORY));
	}

	@Override
	public TextData getActionStateText(ParameterValues params) {
		StringBuilder s = new StringBuilder();

		int stream = RingtoneManager.TYPE_RINGTONE;
		if (params != null)
			stream = Integer.parseInt(params.getStringParameter("stream", Integer.toString(RingtoneManager.TYPE_RINGTONE)));		
		// Any stream value other than alarm or notification is labelled as ring.
		if (stream == RingtoneManager.TYPE_ALARM)
			s.append(context.getString(R.string.audio_stream_name_alarm)).append(": ");
		else if (stream == RingtoneManager.TYPE_NOTIFICATION)
			s.append(context.getString(R.string.audio_stream_name_notification)).append(": ");
		else
			s.append(context.getString(R.string.audio_stream_name_ring)).append(": ");

		// The title is appended only when the Uri resolves to a Ringtone, so otherwise the text
		// ends with the label and ": ".
		Uri uri = params != null ? (Uri) params.getParameter("ringtone") : null;
		Ringtone rt = null;
		if (uri != null)
			rt = RingtoneManager.getRingtone(context, uri);
		if (rt != null)
			s.append(rt.getTitle(context));
		return new TextData(s.toString());
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		return null;
	}

}
