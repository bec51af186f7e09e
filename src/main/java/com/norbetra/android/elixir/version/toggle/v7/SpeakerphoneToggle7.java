/*
 * Speakerphone toggle whose state lives in the audioSpeakerphonePref preference and whose changes
 * travel as a broadcast. setState only sends ACTION with EXTRA_STATE. The preference that getState
 * reads changes only when something calls the static setPref, so the widget shows a new state only
 * after that write. Availability also requires telephony support from the API handler.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PreferencesUtil;

public class SpeakerphoneToggle7 extends OnOffToggle {

	public static String ID = "SPEAKERPHONE";
	public static String EXTRA_STATE = "com.norbetra.android.elixir.version.toggle.STATE";
	public static String ACTION = "com.norbetra.android.elixir.version.toggle.SPEAKERPHONE_TOGGLE";

	public SpeakerphoneToggle7() {
		super(ID, R.drawable.speakerphone_on, R.string.toggle_speakerphone);
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// Telephony is checked first, so devices without it never reach the base availability
		// test.
		return ApiHandler.getTelephony(context).isAvailable() && super.isAvailable(forAction);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Uses the same telephony check as isAvailable, so the user sees the telephony message
		// rather than the generic one.
		if (!ApiHandler.getTelephony(context).isAvailable())
			CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_telephony_needed, null, null);
		else
			super.displayAvailabilityInfo(forAction);
	}

	@Override
	public int getState(ParameterValues parameters) {
		// Defaults to off when the preference was never written.
		boolean on = PreferencesUtil.getBoolean(context, "audioSpeakerphonePref", false);
		return generateStateFromBoolean(on);
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameters) {
		return generateStateData(state, new IconData("speakerphone_on", R.drawable.speakerphone_on), new IconData(
				"speakerphone_off", R.drawable.speakerphone_off));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(boolean state) {
		Intent intent = new Intent(ACTION);
		// The boolean is carried under EXTRA_STATE; a receiver for ACTION must read it with that
		// key.
		intent.putExtra(EXTRA_STATE, state);
		context.sendBroadcast(intent);
		return null;
	}

	public static void setPref(Context context, boolean state) {
		// Writes the same key getState reads, making this the write side of the toggle's state.
		PreferencesUtil.putBoolean(context, "audioSpeakerphonePref", state);
	}

}
