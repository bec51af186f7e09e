/*
 * Reads and writes the system haptic-feedback setting through Settings.System, and counts as
 * available only when the device's vibrator reports hasVibrator.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.ContentResolver;
import android.provider.Settings;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.SettingsUtils;
import com.norbetra.android.util.Utils;

public class HapticFeedbackToggle7 extends OnOffToggle {

	public static String ID = "HAPTIC-FEEDBACK";

	public HapticFeedbackToggle7() {
		super(ID, R.drawable.haptic_feedback_on, R.string.toggle_haptic_feedback);
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// forAction is ignored; only vibrator presence decides.
		return ApiHandler.getVibrator(context).hasVibrator();
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_vibrator_needed, null, null);
	}

	@Override
	public int getState(ParameterValues parameterValues) {
		ContentResolver contentResolver = context.getContentResolver();
		// A missing setting reads as 1, so it counts as on; any nonzero value is on.
		boolean state = Settings.System.getInt(contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
		return generateStateFromBoolean(state);
	}

	@Override
	public StateData getStateData(int state, ParameterValues parameterValues) {
		return generateStateData(state, new IconData("haptic_feedback_on", R.drawable.haptic_feedback_on), new IconData("haptic_feedback_off", R.drawable.haptic_feedback_off));
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(boolean state) {
		// Writing needs the system-settings write permission checked here; without it the change
		// is only logged, the setting stays as it was, and null is still returned.
		if (SettingsUtils.checkCanWrite(context, true)) {
			ContentResolver contentResolver = context.getContentResolver();
			Settings.System.putInt(contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, state ? 1 : 0);
		} else
			Utils.logW("Can't write system settings");
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		// The settings shortcut opens sound settings, where haptic feedback is configured.
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getSoundSettings());
	}

}
